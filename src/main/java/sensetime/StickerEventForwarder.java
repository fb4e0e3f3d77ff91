/*
 * Maps each StickerEventListener report onto one StickerCallback method, or onto none. Every
 * method reads the volatile listener once into a local, so a concurrent setListener cannot turn it
 * null between the check and the call. A result of 0 means success; any other value is an error
 * that carries the code. The three init reports pass through reportResult with type 0. The
 * beautify and material-status reports reach the callback only when they fail. The filter report
 * is only logged.
 */
package sensetime;

import com.sensetime.stmobile.STMobileStickerNative;

import sensetime.util.STLog;

/**
 * Turns SenseTimeImpl's engine reports into the sticker callbacks the gift container listens to:
 * a sticker changed, loaded or failed, a tracked hand action changed, a sticker started or stopped
 * rendering. Init and per-frame failures go out as errors; successes of the per-frame steps are
 * only logged.
 */
public class StickerEventForwarder implements StickerEventListener {

    public interface StickerCallback {
        void onStickerChanged(int resultId, String resourcePaths);

        void onStickerSuccess(int resultId, String resourcePaths);

        void onStickerError(int version, String resourcePaths, int error);

        void onActionChanged(int actionType, String actionName, int actionStatus);

        void onStartRender(int actionType, String actionName, int actionStatus);

        void onEndRender(int actionType, String actionName, int actionStatus);
    }

    /**
     * volatile, so a listener set from another thread becomes visible to whichever thread makes
     * the reports. While it is null, every report is dropped.
     */
    private volatile StickerCallback listener;

    public void setListener(StickerCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onNamedIntC(String name, int result) {
        reportResult(0, name, result);
    }

    @Override
    public void onNamedInt(String name, int result) {
        reportResult(0, name, result);
    }

    @Override
    public void onNamedIntB(String name, int result) {
        reportResult(0, name, result);
    }

    @Override
    public void onNamedFloat(String style, float strength) {
        STLog.d("filter " + style + " at " + strength);
    }

    @Override
    public void onEventIndex(int result) {
        // A 0 from the frame's beautify step sends nothing. Any other code goes out as an error
        // under the name "beautify"; for example, result -3 becomes onStickerError(0, "beautify",
        // -3).
        if (result != 0) {
            reportResult(0, "beautify", result);
        }
    }

    @Override
    public void onMaterialLoadEvent(int type, String name, int result) {
        reportResult(type, name, result);
    }

    @Override
    public void onMaterialStatusEvent(int type, String sticker, int result) {
        if (result != 0) {
            reportResult(type, sticker, result);
        }
    }

    @Override
    public void onActionStatusEvent(int type, String sticker, int result) {
        StickerCallback l = listener;
        if (l == null) {
            return;
        }
        // Success here is reported as onStickerChanged, not onStickerSuccess; a failure goes out
        // as an error, as elsewhere.
        if (result == 0) {
            l.onStickerChanged(type, sticker);
        } else {
            l.onStickerError(type, sticker, result);
        }
    }

    @Override
    public void onTrackingChangedEvent(int type, String sticker, int handAction) {
        StickerCallback l = listener;
        if (l != null) {
            l.onActionChanged(type, sticker, handAction);
        }
    }

    @Override
    public void onRenderStatusEvent(int type, String sticker, String stickerName, int handAction, int handCount,
                                    STMobileStickerNative.RenderStatus status) {
        StickerCallback l = listener;
        if (l == null) {
            return;
        }
        // Only the begin and end statuses are forwarded; every other RenderStatus is ignored. The
        // callback receives stickerName rather than sticker, and handCount is dropped.
        if (status == STMobileStickerNative.RenderStatus.ST_MATERIAL_BEGIN_RENDER) {
            l.onStartRender(type, stickerName, handAction);
        } else if (status == STMobileStickerNative.RenderStatus.ST_MATERIAL_END_RENDER) {
            l.onEndRender(type, stickerName, handAction);
        }
    }

    /**
     * Success and failure are split on the result code. For example, onMaterialLoadEvent(-10000,
     * name, 0) becomes onStickerSuccess(-10000, name), while a result of 5 becomes
     * onStickerError(-10000, name, 5).
     */
    private void reportResult(int type, String name, int result) {
        StickerCallback l = listener;
        if (l == null) {
            return;
        }
        if (result == 0) {
            l.onStickerSuccess(type, name);
        } else {
            l.onStickerError(type, name, result);
        }
    }
}
