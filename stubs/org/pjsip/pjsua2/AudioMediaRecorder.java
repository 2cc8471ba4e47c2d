// Stand-in for the pjsua2 VoIP library (org.pjsip.pjsua2): no SIP server or sound device is reached.
// With no sound device nothing is heard: the recorder writes an empty WAV file (header only).
package org.pjsip.pjsua2;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class AudioMediaRecorder extends AudioMedia {
    public void createRecorder(String path) throws IOException {
        ByteBuffer b = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36).put("WAVE".getBytes()).put("fmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(8000).putInt(16000)
                .putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(0);
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(b.array());
        }
    }

    public void delete() {
    }
}
