#!/bin/bash
# Stands in for the Android Gradle plugin's resource step (run by Maven in generate-sources, from the project root):
# unpacks the AARs that maven-dependency-plugin copied to target/aars into target/classes (the test-only ones of
# target/aars-test into target/test-classes), compiles src/main/res with every AAR's res by Debian's aapt into
# target/resources.ap_ and the R classes in target/generated-sources/r, and writes the test_config.properties
# Robolectric reads.
set -euo pipefail

T="$PWD/target"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/classes" "$T/test-classes" "$T/generated-sources/r"

res_args=()
packages=()
unpack() { # $1 = folder of AARs, $2 = class output folder
    local aar name dir jar
    for aar in "$1"/*.aar; do
        [ -e "$aar" ] || continue
        name=$(basename "$aar" .aar)
        dir="$T/aar/$name"
        if [ -e "$dir" ]; then continue; fi # the test folder holds the runtime AARs too
        unzip -q -o "$aar" -d "$dir"
        for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
            if [ -e "$jar" ]; then unzip -q -o "$jar" -d "$2"; fi
        done
        if [ "$2" != "$T/classes" ] || [ ! -d "$dir/res" ]; then continue; fi
        # aapt 1 reads neither these aapt2-only forms nor forward @id references in layouts.
        find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
            -e 's#<id name=#<item type="id" name=#g' \
            -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' {} +
        find "$dir/res" -name '*.xml' -not -path '*/values*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    done
}
unpack "$T/aars" "$T/classes"
unpack "$T/aars-test" "$T/test-classes"

extra=$(printf '%s\n' "${packages[@]}" | grep -v '^com\.zalnenia\.app$' | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay --no-crunch \
    -M src/main/AndroidManifest.xml -I "$FRAMEWORK" -S src/main/res "${res_args[@]}" \
    --extra-packages "$extra" -J "$T/generated-sources/r" -F "$T/resources.ap_"

config="$T/generated-test-resources/robolectric/com/android/tools"
mkdir -p "$config"
cat > "$config/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.zalnenia.app
EOF
