/*
 * Defines the control surface for sticker effects. Callers choose face and spine stickers by name,
 * switch face rendering, spine rendering and trigger detection on or off, and ask whether these
 * are active. The nested adapter implements every method as empty or returning false, so an
 * implementation overrides only what it supports.
 */
package sensetime;

import com.quavatro.meelivevideo.thirdparty.ISuperClientProxy;

public interface StickerListener extends ISuperClientProxy{
    void setFaceSticker(String gift);

    void setSpineGift(String gift);

    void setSpineRender(boolean enable);

    void setSpineTriggerState(boolean enable);

    boolean isTriggerActive();

    void setRenderOpened(boolean enable);

    boolean isSpineTriggerEnabled();

    /** Whether a face sticker is set and being rendered. */
    boolean isFaceActive();

    /** Whether the gift card is drawn with the face sticker. */
    void setShowCard(boolean show);

    /**
     * SenseTimeImpl's implementation leaves setShowCard as this empty method.
     */
    abstract class StickerListenerAdapter implements StickerListener {

        @Override
        public void setFaceSticker(String gift) {

        }
        @Override
        public void setSpineGift(String gift) {

        }
        @Override
        public void setSpineRender(boolean enable) {

        }
        @Override
        public void setSpineTriggerState(boolean enable) {

        }
        @Override
        public boolean isTriggerActive() {
            return false;
        }

        @Override
        public boolean isSpineTriggerEnabled() {
            return false;
        }

        @Override
        public boolean isFaceActive() {
            return false;
        }

        @Override
        public void setRenderOpened(boolean enable) {

        }

        @Override
        public void setShowCard(boolean show) {

        }

    }
}
