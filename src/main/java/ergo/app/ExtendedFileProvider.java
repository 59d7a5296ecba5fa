package ergo.app;

import androidx.core.content.FileProvider;

/**
 * The app's own {@link FileProvider}, declared in the manifest under its own name so it cannot
 * clash with a FileProvider a library declares.
 */
public class ExtendedFileProvider extends FileProvider {
}
