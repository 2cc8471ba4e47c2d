/*
 * Lays out a lock-screen image and, for reward ads, an info panel with an icon, a title, a
 * subtitle, a blurred background and up to four reward labels. The constructor sizes the image's
 * height from the screen size and the 842x656 reference aspect. bindAd then loads the ad's files
 * from disk into these views.
 */
package com.daltedex.smartdialer.touchlife.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltedex.smartdialer.touchlife.AdCard;
import com.daltedex.smartdialer.touchlife.AdReward;
import com.daltedex.common.R;

import java.util.ArrayList;

public class ScreenLockAdInfo extends RelativeLayout
{

    /**
     * Replaced in the constructor by the display's real density, and used by dpToPx.
     */
    private float density = 2;
    private int horizontalPaddingDp = 10;
    /**
     * Together with imageHeightRef, sets the aspect ratio used to turn the available width into an
     * image height.
     */
    private int imageWidthRef = 842;
    private int imageHeightRef = 656;
    private int verticalPaddingDp = 114;

    private RelativeLayout adInfoContainer;
    private ImageView lockImage;
    private ArrayList<TextView> rewardViews;
    private ImageView adIcon;
    private TextView adTitle;
    private TextView adSubtitle;
    public ScreenLockAdInfo(Context context)
    {
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        density = context.getResources().getDisplayMetrics().density;
        inflater.inflate(R.layout.screen_lock_ad_info, this ,true );

        this.adInfoContainer = (RelativeLayout) this.findViewById(R.id.ad_info_container);
        this.lockImage = (ImageView) this.findViewById(R.id.screen_lock_img);

        this.rewardViews = new ArrayList<>();

        // The four reward slots are filled in order, and bindAd shows them from index 0 upward.
        this.rewardViews.add(0, (TextView)this.adInfoContainer.findViewById(R.id.screen_unlock_reward_1));
        this.rewardViews.add(1, (TextView)this.adInfoContainer.findViewById(R.id.screen_unlock_reward_2));
        this.rewardViews.add(2, (TextView)this.adInfoContainer.findViewById(R.id.screen_unlock_reward_3));
        this.rewardViews.add(3, (TextView)this.adInfoContainer.findViewById(R.id.screen_unlock_reward_4));

        this.adIcon = (ImageView) this.adInfoContainer.findViewById(R.id.screen_lock_ad_icon);
        this.adTitle = (TextView) this.adInfoContainer.findViewById(R.id.screen_lock_ad_title);
        this.adSubtitle = (TextView) this.adInfoContainer.findViewById(R.id.screen_lock_ad_subtitle);


        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        int screenHeight = context.getResources().getDisplayMetrics().heightPixels;

        // Only the height is changed; the width comes from the inflated layout.
        RelativeLayout.LayoutParams layoutParams = (LayoutParams) this.lockImage.getLayoutParams();


        // For example, at density 3 the 114dp padding is 342px, so a 1920px-tall screen leaves
        // 1920 - 684 = 1236px.
        int imgHeight = screenHeight - dpToPx(verticalPaddingDp) * 2;
        // Same screen: 10dp is 30px, so (1080 - 60) * 656 / 842 = 794. Multiplying before
        // dividing keeps integer precision, and 1020 * 656 fits easily in an int.
        int imgWidth = (screenWidth - dpToPx(horizontalPaddingDp) * 2) * imageHeightRef / imageWidthRef;

        // The smaller value wins (794 in the example above), so the image fits within both the
        // vertical and the horizontal padding.
        layoutParams.height = StrictMath.min(imgWidth, imgHeight);
        this.lockImage.setLayoutParams(layoutParams);

    }

    /**
     * The context argument is not used; the bundled drawable replaces any bound ad material.
     */
    public void setDefaultImg(Context context){
        this.lockImage.setImageResource(R.drawable.screen_lock_img);
    }

    public void bindAd(Context context, AdCard adCard){


        // BitmapFactory.decodeFile returns null for a path it cannot decode, which leaves the
        // image empty.
        Bitmap material = BitmapFactory.decodeFile(adCard.materialPath);
        lockImage.setImageBitmap(material);
        // Hidden first, so any ad type other than AD_RW shows only the material image.
        this.adInfoContainer.setVisibility(View.GONE);
        if("AD_RW".equals(adCard.adType)) {
            this.adInfoContainer.setVisibility(View.VISIBLE);

            Bitmap icon = BitmapFactory.decodeFile(adCard.iconPath);
            this.adIcon.setImageBitmap(icon);
            this.adTitle.setText(adCard.titleText);
            this.adSubtitle.setText(adCard.description);

            Bitmap bluredImg = BitmapFactory.decodeFile(adCard.blurredPath);
            BitmapDrawable background = new BitmapDrawable(this.adInfoContainer.getResources(), bluredImg);
            this.adInfoContainer.setBackgroundDrawable(background);


            // Every slot is hidden first so that labels from a previously bound ad with more
            // rewards do not stay visible.
            for(TextView rewardView :this.rewardViews){
                rewardView.setVisibility(View.GONE);
            }

            // Reward i goes into slot i, so a card with more than four rewards throws
            // IndexOutOfBoundsException at the fifth.
            for(int i=0;i<adCard.rewards.size();i++){
                TextView rewardView = this.rewardViews.get(i);
                AdReward adReward = adCard.rewards.get(i);
                rewardView.setText(adReward.text);
                rewardView.setVisibility(View.VISIBLE);

                // A reward type with no match keeps the slot's previous background.
                if("VIP".equals(adReward.type)){
                    rewardView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_ad_reward_vip));
                }else if("MINUTES".equals(adReward.type)){
                    rewardView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_ad_reward_minutes));
                }else if("COIN".equals(adReward.type)){
                    rewardView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_ad_reward_coin));
                }else if("FLOW".equals(adReward.type)){
                    rewardView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_ad_reward_coin));
                }
            }

            adInfoContainer.invalidate();
        }
    }
    /**
     * Rounds to the nearest pixel: 7dp at density 1.5 gives 10.5 + 0.5 = 11.
     */
    private int dpToPx(float dp){
        return (int) (dp * density + 0.5f);
    }
}
