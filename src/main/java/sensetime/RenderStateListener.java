package sensetime;

/**
 * Told when sticker or hand rendering is switched on or off.
 */
public interface RenderStateListener {
    void onStRenderOpened();

    void onStRenderClosed();
}
