package com.daltedex.smartdialer.todos;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.util.Linkify;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.model.sync.ContactItem;
import com.daltedex.smartdialer.model.sync.ContactSnapshot;
import com.daltedex.smartdialer.utils.DimenUtil;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.smartdialer.utils.photo.PhotoManager;
import com.daltedex.common.R;

import java.util.Map;

public class TodoItemWidget extends FrameLayout {

    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_HEADER = 1;

    ImageView mPhoto;
    TextView mContent;
    View mContentArea;
    View mActions;
    View mSectionHeader;
    TextView mTimeHeader;
    View mHeaderAdd;
    PhotoManager mLoader;
    TodoItem mModel;

    TextView mCall;
    TextView mSMS;

    View mBottomGap;
    View mExceptHeader;
    View mCover;
    View mDelete;
    View mDone;
    View mAlarmTimeContainer;
    TextView mAlarmTime;

    TodoPinnedHeaderListView mListView;

    Map<String, Bitmap> mLocalPhotoCache;

    /**
     * Receives onAnimBegin when the row starts collapsing and onAnimDone when its height reaches
     * 0.
     */
    IRemoveAnimDone mRemoveAnimListener;

    public TodoItemWidget(Context context, Map<String, Bitmap> localPhotoCache) {
        super(context);
        mPhoto = null;
        mContent = null;
        mContentArea = null;
        mActions = null;
        mSectionHeader = null;
        mTimeHeader = null;
        mHeaderAdd = null;
        mLoader = null;
        mModel = null;
        mCall = null;
        mSMS = null;
        mBottomGap = null;
        mExceptHeader = null;
        mCover = null;
        mDelete = null;
        mDone = null;
        mAlarmTimeContainer = null;
        mAlarmTime = null;
        mListView = null;
        // The layout must be added before the findViewById calls below, which search this view's
        // children.
        addView(SkinManager.getInstance().inflate3(context, R.layout.todo_item_widget));
        mPhoto = (ImageView) findViewById(R.id.photo);
        mContent = (TextView) findViewById(R.id.content);
        mContentArea = findViewById(R.id.content_area);
        mActions = findViewById(R.id.actions);
        mSectionHeader = findViewById(R.id.section_header);
        mTimeHeader = (TextView) findViewById(R.id.time_header);
        mCall = (TextView) mActions.findViewById(R.id.call);
        mSMS = (TextView) mActions.findViewById(R.id.sms);
        mBottomGap = findViewById(R.id.bottom_gap);
        mExceptHeader = findViewById(R.id.except_header);
        mDelete = findViewById(R.id.delete);
        mDone = findViewById(R.id.done);
        mHeaderAdd = findViewById(R.id.add);
        mAlarmTimeContainer = findViewById(R.id.alarm_time_container);
        mAlarmTime = (TextView) mAlarmTimeContainer.findViewById(R.id.alarm_time);
        mLocalPhotoCache = localPhotoCache;

        // Runs after every view has been looked up, because each listener is attached to one of
        // those fields.
        setClickListeners();
    }

    /**
     * The mModel assigned here is the item that the click listeners and touch handlers act on, so
     * a reused widget acts on whichever item was bound to it last.
     */
    public void setTodoItem(final TodoItem model) {
        mModel = model;
        // A header row hides everything under mExceptHeader and shows only the time label.
        // INVISIBLE on the first section header keeps its space, while GONE removes it.
        if (model.isHeaderItem()) {
            mExceptHeader.setVisibility(View.GONE);
            String timeString = TodoItemsManager.getStringDialect(model.mHeaderTime);
            mTimeHeader.setText(timeString);

            if (model.isFirstItem()) {
                mSectionHeader.setVisibility(View.INVISIBLE);
            } else {
                mSectionHeader.setVisibility(View.VISIBLE);
            }
            mBottomGap.setVisibility(View.GONE);
            mViewType = TYPE_HEADER;
            mDone.setVisibility(View.GONE);
            mHeaderAdd.setVisibility(View.INVISIBLE);
        } else {
            mExceptHeader.setVisibility(View.VISIBLE);
            mSectionHeader.setVisibility(View.GONE);
            mDone.setVisibility(View.VISIBLE);
            // A nonzero contact id shows the contact's stored photo stretched to fit, or the
            // generic contacts icon when the contact is missing or has no photo.
            if (model.mContactId != 0) {
                ContactItem item = ContactSnapshot.getInstance().getContactById(model.mContactId);
                if (item != null && item.hasPhoto()) {
                    Bitmap bitmap = PhotoManager.getInstance().getContactBitmap(model.mContactId, true);
                    mPhoto.setScaleType(ImageView.ScaleType.FIT_XY);
                    mPhoto.setImageBitmap(bitmap);
                } else {
                    mPhoto.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    mPhoto.setImageResource(R.drawable.todo_contacts);
                }
                mPhoto.setBackgroundResource(R.color.call_toast_callerid_pink);
            } else if (model.mPhotoUrl != null) {
                mPhoto.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                mPhoto.setImageResource(model.getIconRes());
                mPhoto.setBackgroundResource(model.getIconBgRes());
                TodoUtils.loadPhoto(model.mPhotoUrl, mPhoto, mLocalPhotoCache);
            } else {
                mPhoto.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                mPhoto.setImageResource(model.getIconRes());
                mPhoto.setBackgroundResource(model.getIconBgRes());
            }
            // content
            Spanned content = model.getContentSpaned();
            final Spanned titleSpaned = model.getTitleSpaned();

            Spanned builder = null;
            {
                // With a title, the text becomes title, newline, content; without one, only the
                // content is shown.
                if (titleSpaned != null) {
                    builder = new SpannableStringBuilder().append(titleSpaned).append("\n").append(content);
                } else {
                    builder = content;
                }
            }
            mContent.setText(builder);
            mContent.setMovementMethod(TodoMovementMethod.getInstance());
            Linkify.addLinks(mContent, Linkify.EMAIL_ADDRESSES);
            // Type 2 items get email links only; all other types also get tel: links for
            // phone-number matches.
            if (model.mType != 2) {
                Linkify.addLinks(mContent, TodoUtils.VALID_PHONE_NUMBER_REGEX, "tel:", new Linkify.MatchFilter() {
                    @Override
                    public boolean acceptMatch(CharSequence s, int start, int end) {
                        // Phone matches starting inside the highlight range are not linked. The
                        // range is shifted by 2, so a range of {5, 11} blocks matches starting at
                        // offsets 7 through 17.
                        if (model.mHightlightRange != null) {
                            int hightlightStart = model.mHightlightRange[0] + 2;
                            int hightlightEnd = model.mHightlightRange[1] + hightlightStart;
                            if (start >= hightlightStart && start < hightlightEnd) {
                                return false;
                            }
                            return true;
                        }
                        // With no highlight range, numbers inside the title are left unlinked, and
                        // only matches starting at or after the title's length become links.
                        if (titleSpaned == null || start >= titleSpaned.length()) {
                            return true;
                        }
                        return false;
                    }
                }, null);
            }

            // actions
            if (mModel.getActions() == null) {
                mActions.setVisibility(View.GONE);
            } else {
                mCall.setText(mModel.getActions()[0].getString());
                mSMS.setText(mModel.getActions()[1].getString());
                mActions.setVisibility(View.VISIBLE);
            }
            // The gap is hidden only for an item that ends its section without being the last item
            // overall.
            if (mModel.isLastItem() || !mModel.isSectionLastItem()) {
                mBottomGap.setVisibility(View.VISIBLE);
            } else {
                mBottomGap.setVisibility(View.GONE);
            }

            // Type 11 items never show the alarm time, even when one is set.
            if (model.mAlarmTime > 0 && model.mType != 11) {
                mAlarmTimeContainer.setVisibility(View.VISIBLE);
                mAlarmTime.setText(TodoUtils.formatDate("HH:mm", model.mAlarmTime));
            } else {
                mAlarmTimeContainer.setVisibility(View.GONE);
            }
            // The section header was set to GONE above; INVISIBLE here makes it reserve its height
            // for the first item.
            if (mModel.isFirstItem()) {
                mSectionHeader.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void setClickListeners() {
        mPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TodoActivity.hasDoneSomething = true;
                mModel.onIconClicked();
            }
        });
        mContentArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TodoActivity.hasDoneSomething = true;
                mModel.onContentClicked(TodoItemWidget.this);
            }
        });
        mContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TodoActivity.hasDoneSomething = true;
                // The text's movement method records whether a link was tapped. The content click
                // is forwarded only when no link handled the tap.
                TodoMovementMethod movementMethod = (TodoMovementMethod) mContent.getMovementMethod();
                if (!movementMethod.isClicked()) {
                    mModel.onContentClicked(TodoItemWidget.this);
                }
            }
        });
        mAlarmTimeContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TodoActivity.hasDoneSomething = true;
                mModel.onAlarmClicked();
            }
        });
        mCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TodoActivity.hasDoneSomething = true;
                mModel.getActions()[0].onClick();
            }
        });
        mSMS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TodoActivity.hasDoneSomething = true;
                mModel.getActions()[1].onClick();
            }
        });
        mTimeHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mModel.onTimeHeaderClicked();
            }
        });
        mDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TodoActivity.hasDoneSomething = true;
                // auto = true skips the distance check, so the delete button always runs the
                // slide-out from x = 0 for the full 500 ms.
                checkMoveOut(0, true);
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The cached width is the scale for the swipe threshold in checkMoveOut and for the fade
        // ratio in onTouchEvent.
        mWidth = getMeasuredWidth();
    }

    private float mWidth = 0;

    /**
     * Touch-down position from onInterceptTouchEvent; the drag distance and the swipe decision are
     * measured from it.
     */
    private float mBeginX = 0f;
    private float mBeginY = 0f;

    /**
     * Only setTodoItem's header branch assigns this, setting it to TYPE_HEADER.
     */
    int mViewType = TYPE_NORMAL;

    @Override
    public boolean onInterceptTouchEvent(android.view.MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                mBeginX = ev.getX();
                mBeginY = ev.getY();
            }
            break;
            case MotionEvent.ACTION_MOVE: {
                if (shouldIntercept(ev.getX(), ev.getY())) {
                    // The counter on the list view tracks rows currently being swiped;
                    // onTouchEvent scrolls the row only while it is above 0.
                    mListView.currentSlidingItem++;
                    DebugLog.logInfo("todos", "widget onInterceptTouchEvent move:" + mListView.currentSlidingItem);
                    // Returning true takes the rest of the gesture away from the child views, so
                    // later events arrive in onTouchEvent.
                    return true;
                }
            }
            break;
        }
        return false;
    }

    @SuppressLint("NewApi")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Header rows never consume touches, so they cannot be swiped.
        if (mModel.isHeaderItem()) {
            return false;
        }
        switch (event.getAction()) {
            // There is no break here, so a cancelled gesture is settled exactly like a lift.
            case MotionEvent.ACTION_CANCEL: {
                DebugLog.logInfo("todos", "action cancel!!!!!!!");
            }
            case MotionEvent.ACTION_UP: {
                checkMoveOut(event.getX(), false);
                // The check keeps the shared counter from going below 0.
                if (mListView.currentSlidingItem > 0) {
                    mListView.currentSlidingItem--;
                    DebugLog.logInfo("todos", "widget onTouchEvent up:" + mListView.currentSlidingItem);
                }
            }
            break;
            case MotionEvent.ACTION_MOVE: {
                float currentX = event.getX();
                if (mListView.currentSlidingItem > 0) {
                    // Scrolling by the negative drag distance moves the content right along with
                    // the finger.
                    mExceptHeader.scrollTo((int) (mBeginX - currentX), 0);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        // The content fades as the done view appears: a drag of a quarter of the
                        // width gives alpha 0.75 and 0.25.
                        mExceptHeader.setAlpha(1 - (currentX - mBeginX) / mWidth);
                        mDone.setAlpha((currentX - mBeginX) / mWidth);
                    }
                }
            }
            break;
        }
        return true;
    }

    private boolean shouldIntercept(float curX, float curY) {
        float deltaX = curX - mBeginX;
        float deltaY = curY - mBeginY;

        // Only a rightward drag of more than 10 px that is over twice the vertical movement
        // counts. For example, dx 30 with dy 10 qualifies, while dx -30 or dx 15 with dy 10 does
        // not.
        if ((deltaX > 10f) && (Math.abs(deltaX) > 2 * Math.abs(deltaY)) && (!mModel.isHeaderItem())) {
            return true;
        } else {
            return false;
        }
    }

    @SuppressLint("NewApi")
    final void checkMoveOut(final float x, boolean auto) {
        float deltaX = x - mBeginX;
        final float currentAlpha = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ? mExceptHeader
                .getAlpha() : 1f;
        final float currentDoneAlpha = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ? mDone
                .getAlpha() : 1f;
        // A release counts as a swipe when the drag covers over 30% of the width but less than all
        // of it. With width 1000 and a start at x 100, lifting at x 500 gives 400 > 300 and slides
        // the row out.
        if ((deltaX > 0.3 * mWidth && deltaX < mWidth) || auto) {
            Animation anim = new Animation() {

                @Override
                @SuppressLint("NewApi")
                protected void applyTransformation(float interpolatedTime,
                                                   Transformation t) {
                    // The final frame hands off to animHideView, which collapses the row after it
                    // has left the screen.
                    if (interpolatedTime == 1.0f) {
                        animHideView();
                    } else {
                        // Moves linearly from the release point to the screen's right edge; the
                        // negative scroll shifts the content right.
                        int newX = (int) (x + (DimenUtil.getScreenWidth() - x) * interpolatedTime);
                        mExceptHeader.scrollTo(-newX, 0);

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            // Both alphas continue from the values the drag left, reaching 0 for
                            // the content and 1 for the done view.
                            mExceptHeader.setAlpha(currentAlpha - currentAlpha * interpolatedTime);
                            mDone.setAlpha(currentDoneAlpha + (1 - currentDoneAlpha) * interpolatedTime);
                        }
                    }

                }

                @Override
                public boolean willChangeBounds() {
                    return true;
                }
            };
            // The duration scales with the distance left, so a release at x 540 on a 1080 px
            // screen gets 250 ms. A release past the screen edge would go negative, so it is
            // clamped to 0.
            int duration = (int) (500f * ((DimenUtil.getScreenWidth() - x) / DimenUtil.getScreenWidth()));
            if (duration < 0) {
                duration = 0;
            }
            DebugLog.logInfo("todos", "anim duration: " + duration + " how far: " +
                    (DimenUtil.getScreenWidth() - x));
            anim.setDuration(duration);
            mExceptHeader.startAnimation(anim);
        } else {
            DebugLog.logInfo("todos", "widget scroll back====");
            // Below the threshold the content returns to its start position at full opacity.
            mExceptHeader.scrollTo(0, 0);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                mExceptHeader.setAlpha(1f);
            }
        }
    }

    final void animHideView() {
        // The height is read once, so each frame computes its shrink from the height the row had
        // when the animation started.
        final int height = getMeasuredHeight();
        Animation anim = new Animation() {

            @Override
            @SuppressLint("NewApi")
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1.0f) {
                    // Zero height hides the row before the listener is told it can drop the model.
                    getLayoutParams().height = 0;
                    if (mRemoveAnimListener != null) {
                        mRemoveAnimListener.onAnimDone(mModel);
                    }
                } else {
                    int newHeight = height - (int) (height * interpolatedTime);
                    getLayoutParams().height = newHeight;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        mDone.setAlpha(1 - interpolatedTime);
                    }
                    // Changing layout params alone does not resize the view, so a new layout pass
                    // is requested on each frame.
                    requestLayout();
                }

            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        anim.setDuration(600);
        startAnimation(anim);
        // onAnimBegin fires right after the collapse starts, before any frame has run.
        if (mRemoveAnimListener != null) {
            mRemoveAnimListener.onAnimBegin(mModel);
        }
    }

    public void animShowView() {
        // Measures with an unspecified height spec to get the row's natural height before it is
        // shown.
        measure(0, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        final int height = getMeasuredHeight();

        // Slides the row down from one full height above its place to its final position in 400
        // ms. setFillAfter keeps it there after the animation ends.
        TranslateAnimation anim = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, -height, Animation.ABSOLUTE, 0);
        anim.setDuration(400);
        anim.setFillAfter(true);
        startAnimation(anim);
    }

    public interface IRemoveAnimDone {
        void onAnimDone(TodoItem model);

        void onAnimBegin(TodoItem model);
    }

    /**
     * Returns whether the title's measured width fits within 65% of the screen at the
     * basic_text_size_3_5 size; on a 1080 px screen the limit is 702 px.
     */
    public boolean canTitleHoldContent(String title) {
        TextPaint testPaint = new TextPaint();
        // The paint uses the display density so getTextBounds measures in the same pixels as the
        // screen width.
        testPaint.density = this.getResources().getDisplayMetrics().density;
        testPaint.setTextSize(DimenUtil.getDimen(R.dimen.basic_text_size_3_5));
        Rect rect = new Rect();
        testPaint.getTextBounds(title, 0, title.length(), rect);
        int capacity = (int) (DimenUtil.getScreenWidth() * 0.65);
        DebugLog.logInfo("todos", "measure text size: " + rect.width() + " mtitle capcity: " + capacity);
        if (rect.width() > capacity) {
            return false;
        }
        return true;
    }
}
