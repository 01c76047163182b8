/*
 * Immutable pair of a URL or file path and a flag marking it local, with value equality and
 * conversion to an Android Uri.
 */
package tv.syvonex.coaching.core.async.sources;

import android.net.Uri;

import java.io.File;

public class StreamSource {
    public final String url;
    public final boolean local;

    public StreamSource(String url, boolean local) {
        this.url = url;
        this.local = local;
    }

    public static StreamSource ofRemote(String url) {
        return new StreamSource(url, false);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Exact class comparison, so a subclass instance never equals a plain StreamSource.
        if (o == null || StreamSource.class != o.getClass()) return false;

        StreamSource source = (StreamSource) o;

        if (local != source.local) return false;
        return url != null ? url.equals(source.url) : source.url == null;

    }

    @Override
    public int hashCode() {
        int result = url != null ? url.hashCode() : 0;
        // Example: for a string with hash h, the local form hashes to 31*h+1 and the remote form
        // to 31*h, matching equals, which also compares the flag.
        result = 31 * result + (local ? 1 : 0);
        return result;
    }

    public static StreamSource ofLocal(String localPath) {
        return new StreamSource(localPath, true);
    }

    public static Uri toUri(StreamSource source) {
        if (source == null || source.url == null) return null;
        // Local paths become file Uris via File, and remote strings are parsed as-is; a null
        // source or URL gives null.
        return source.local ? Uri.fromFile(new File(source.url)) : Uri.parse(source.url);
    }
}
