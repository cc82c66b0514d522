package unnamed;

import java.nio.ByteBuffer;

/**
 * An emoji's metadata: a table of a flatbuffer at position, and whether its glyph was found
 * (0 not checked yet, 1 missing, 2 present).
 */
public final class GlyphEntry {
    public final ByteBuffer buffer;
    public final int position;
    public int glyphState;

    public GlyphEntry(ByteBuffer buffer, int position) {
        this.buffer = buffer;
        this.position = position;
    }

    public GlyphEntry metadataItem() {
        return this;
    }

    /** The offset of a field from the table's vtable, or 0 when the table lacks it. */
    public int fieldOffset(int vtableOffset) {
        int vtable = position - buffer.getInt(position);
        return vtableOffset < buffer.getShort(vtable) ? buffer.getShort(vtable + vtableOffset) : 0;
    }
}
