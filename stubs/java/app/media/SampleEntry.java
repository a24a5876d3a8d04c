// Stand-in for ExoPlayer's SampleQueue.SampleExtrasHolder (the copy inside play-services-ads): offset, size, cryptoData.
package app.media;

public final class SampleEntry {
    public long offset;
    public int size;
    public Object cryptoData;
}
