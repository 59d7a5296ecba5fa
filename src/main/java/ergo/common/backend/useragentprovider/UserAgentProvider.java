/*
 * Abstracts how a User-Agent header value is produced.
 */
package ergo.common.backend.useragentprovider;

public interface UserAgentProvider {

    String get();
}
