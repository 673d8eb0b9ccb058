/*
 * Lists track bar IDs 1–4. NetHmiClient.sendTrackBar sends the chosen ID as the value-type byte
 * ahead of the 4-byte value.
 */
package com.welrebex.virtualhmi.e.protocol.netproto;

public enum TrackBarId {

    TrackBar1(0x01),
    TrackBar2(0x02),
    TrackBar3(0x03),
    TrackBar4(0x04);

    /**
     * When nothing matches, the first constant is returned, so codes such as 0 or 5 come back as
     * TrackBar1.
     */
    public static TrackBarId fromCode(int code) {
        TrackBarId[] values = TrackBarId.values();
        for (int i = 0; i < values.length; i++) {
            if (values[i].matches(code)) return values[i];
        }
        return values[0];
    }

    private final int code;

    TrackBarId(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public boolean matches(int value) {
        return this.code == value;
    }
}
