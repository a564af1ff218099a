package model;

/**
 * The state of a download: where it goes and how large it is.
 */
public final class DownloadInfo {
    public String path;
    public boolean pathIsDirectory;
    public String fileName;
    public final Entry entry = new Entry();

    public static final class Entry {
        public final Header header = new Header();
    }

    public static final class Header {
        public long sizeKb;
    }
}
