/*
 * Plays one linked user's video inside a slot of fixed size. initView sizes the inflated content
 * to the video width and height from LinkStateManager. Once a presenter is set, bindLinkModel
 * replaces any previous LinkPlayController and connects it to the TextureView's surface callbacks.
 * startPlayer and setMuted both call play with a mute flag. updateVideoSize passes the stream's
 * dimensions to the surface layout, and detaching from the window releases the player.
 */
package com.quavatro.cyvozo.business.room.link.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.view.Gravity;

import com.cyvozo.lite.R;
import com.quavatro.cyvozo.business.room.link.LinkContract;
import com.quavatro.cyvozo.business.room.link.LinkStateManager;
import com.quavatro.cyvozo.business.room.link.entity.LiveLinkModel;
import com.quavatro.cyvozo.business.room.widget.RoomSurfaceControlLayout;

public class LinkReceivingView extends FrameLayout implements LinkContract.LinkLiveView {

    private LinkContract.LinkPresenter presenter;

    private LinkPlayController player;

    private RoomSurfaceControlLayout surfaceLayout;
    /**
     * Read once at construction, so later changes to LinkStateManager's video size do not resize
     * an existing view.
     */
    private int slotWidth;
    private int slotHeight;
    private TextureView textureView;

    public LinkReceivingView(@NonNull Context context) {
        super(context);
        initView();
    }

    public LinkReceivingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public LinkReceivingView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        slotWidth = LinkStateManager.getInstance().getVideoWidth();
        slotHeight = LinkStateManager.getInstance().getVideoHeight();
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dq, this, true);
        // inflate with attach true returns this view, so these params size the receiving view
        // itself to the slot.
        view.setLayoutParams(new LayoutParams(slotWidth, slotHeight));
        surfaceLayout = (RoomSurfaceControlLayout) findViewById(R.id.sb);
        textureView = (TextureView) findViewById(R.id.sc);
    }

    @Override
    public void bindLinkModel(LiveLinkModel linkModel) {
        // Without a surface layout or presenter the call does nothing, so setPresenter must be
        // called first.
        if (surfaceLayout != null && presenter != null) {
            // The earlier player is released before it is replaced, so rebinding does not keep the
            // old one.
            if (player != null) {
                player.release();
            }
            player = new LinkPlayController(this);
            player.setLinkModel(linkModel);
            player.setListener(presenter);
            // PlayerSurfaceListener is an inner class of LinkPlayController and is bound to this
            // player instance. Playback follows the TextureView's surface callbacks.
            textureView.setSurfaceTextureListener(player.new PlayerSurfaceListener());
        }
    }

    @Override
    public void setPresenter(LinkContract.LinkPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void setMuted(boolean isMuted) {
        if (player != null) {
            player.play(isMuted);
        }
    }

    public void releasePlayer() {
        if (player != null) {
            player.release();
        }
    }

    @Override
    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    /**
     * Ignored when either video dimension is zero. Otherwise the surface layout's params are set
     * to the slot size with no gravity. setVideoSizeAndMode then gets 0, the slot size and the
     * video size.
     */
    public void updateVideoSize(int vWidth, int vHeight) {
        if (surfaceLayout == null) {
            return;
        }
        if (vWidth != 0 && vHeight != 0 && surfaceLayout.getLayoutParams() != null) {
            LayoutParams params = (LayoutParams) surfaceLayout.getLayoutParams();
            params.width = slotWidth;
            params.height = slotHeight;
            params.gravity = Gravity.NO_GRAVITY;
            surfaceLayout.setVideoSizeAndMode(
                    0,
                    slotWidth,
                    slotHeight,
                    vWidth,
                    vHeight);
        }
    }


    @Override
    public void startPlayer() {
        if (player != null) {
            player.play(false);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        releasePlayer();
    }
}
