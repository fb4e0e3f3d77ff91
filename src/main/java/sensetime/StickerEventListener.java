package sensetime;

import com.sensetime.stmobile.STMobileStickerNative;

/**
 * What SenseTimeImpl reports about its engines. Type -10000 is the face sticker, -20000 the spine
 * (hand) sticker.
 */
public interface StickerEventListener {
    /** Human action model load result. */
    void onNamedIntC(String name, int result);

    /** Beautify init result. */
    void onNamedInt(String name, int result);

    /** Filter init result. */
    void onNamedIntB(String name, int result);

    /** Filter style and strength applied to a frame. */
    void onNamedFloat(String style, float strength);

    /** Beautify result of a frame. */
    void onEventIndex(int result);

    void onMaterialLoadEvent(int type, String name, int result);

    void onMaterialStatusEvent(int type, String sticker, int result);

    void onActionStatusEvent(int type, String sticker, int result);

    void onTrackingChangedEvent(int type, String sticker, int handAction);

    void onRenderStatusEvent(int type, String sticker, String stickerName, int handAction, int handCount,
                             STMobileStickerNative.RenderStatus status);
}
