package sensetime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.graphics.ImageFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Beauty, filter, face and spine stickers on the STMobile stand-in, driven as a camera host would: init, a
 * sticker whose file exists renders on detected frames, a missing one fails, release.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SenseTimeImplTest {

    @Test
    public void stickerRendersOnDetectedFramesAndAMissingStickerFails() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // the tracking model as the app would have copied it (placeholder name of sensetime.util.FileUtils)
        assertTrue(new File(context.getFilesDir(), "YOUR_SENSETIME_TRACK_MODEL.model").createNewFile());
        File heart = new File(context.getFilesDir(), "heart.zip");
        assertTrue(heart.createNewFile());
        String missing = new File(context.getFilesDir(), "gone.zip").getPath();

        SenseTimeImpl st = new SenseTimeImpl(context);
        st.initFeatures(1 | 2 | 4 | 8 | 0x20);
        // no caller hands in the event listener yet (no setter): put the gift container's forwarder there
        final List<String> events = new ArrayList<>();
        StickerEventForwarder forwarder = new StickerEventForwarder();
        forwarder.setListener(new StickerEventForwarder.StickerCallback() {
            public void onStickerChanged(int type, String path) { events.add("changed " + type + " " + path); }
            public void onStickerSuccess(int type, String name) { events.add("ok " + name); }
            public void onStickerError(int type, String path, int error) { events.add("error " + type + " " + path + " " + error); }
            public void onActionChanged(int type, String name, int status) { events.add("action " + status); }
            public void onStartRender(int type, String name, int status) { events.add("start " + name); }
            public void onEndRender(int type, String name, int status) { events.add("end " + name); }
        });
        Field field = SenseTimeImpl.class.getDeclaredField("stickerEventListener");
        field.setAccessible(true);
        field.set(st, forwarder);

        FrameProcessor frames = st.getFrameProcessor();
        CameraParams params = new CameraParams();
        params.width = 64;
        params.height = 48;
        params.pixelFormat = ImageFormat.NV21;
        params.frontCamera = true;
        frames.initCommonContext(params);
        frames.initParams(params);
        frames.initOpenGl(params);
        assertTrue(frames.isBeautifyReady());
        assertTrue(frames.isFilterReady());
        assertEquals("[ok InitBeauty, ok Init Face sticker, ok Init filter]", events.toString());
        events.clear();

        StickerListener stickers = st.getStickerListener();
        stickers.setFaceSticker(heart.getPath());
        stickers.setRenderOpened(true);
        assertTrue(stickers.isFaceActive());
        byte[] frame = new byte[64 * 48 * 3 / 2];
        ByteBuffer buffer = ByteBuffer.wrap(frame);
        // the model loads on the render thread: frames pass unchanged until detection runs
        long until = System.currentTimeMillis() + 5000;
        int texture = frames.processBufferWithTexture(buffer, 7);
        while (texture == 7 && System.currentTimeMillis() < until) {
            Thread.sleep(20);
            texture = frames.processBufferWithTexture(buffer, 7);
        }
        assertNotEquals(7, texture);
        frames.processBufferWithTexture(buffer, 7);
        // the camera thread's detection of the next frame, then the sticker changes to a missing file
        frames.setHumanActionEnabled(true);
        frames.detectHumanAction(frame);
        stickers.setFaceSticker(missing);
        assertEquals(7, frames.processBufferWithTexture(buffer, 7));
        assertEquals("[changed -10000 " + heart.getPath() + ", start " + heart.getPath() + ", end " + heart.getPath()
                + ", error -10000 " + missing + " -2, error -10000 " + missing + " -1]", events.toString());
        // a spine gift's sticker is chosen on the spine sticker instance
        events.clear();
        stickers.setSpineGift(heart.getPath());
        assertEquals("[changed -20000 " + heart.getPath() + "]", events.toString());

        st.release();
        assertFalse(frames.isBeautifyReady());
        assertFalse(frames.isFilterReady());
        assertNull(st.getStickerListener());
    }
}
