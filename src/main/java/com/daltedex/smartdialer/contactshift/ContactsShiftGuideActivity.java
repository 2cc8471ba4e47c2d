/*
 * Shows a two-page swipeable introduction with a back icon and two indicator dots. onCreate
 * inflates the layout, wires the back icon, and then builds the slides. The first page is a static
 * layout. The second holds an enable button whose listener reaches the activity through
 * GuideTwoSlide's activity field. A GuidePageChangeListener keeps the dots in step with the
 * visible page each time a slide ends.
 */
package com.daltedex.smartdialer.contactshift;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltedex.smartdialer.TPBaseActivity;
import com.daltedex.smartdialer.assist.slideframework.SlidingPage;
import com.daltedex.smartdialer.assist.slideframework.SlidingPageBase;
import com.daltedex.smartdialer.attached.IconFonts;
import com.daltedex.smartdialer.utils.LayoutParamsFactory;
import com.daltedex.common.R;

public class ContactsShiftGuideActivity extends TPBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contacts_shift_guide);

        TextView backIcon = findViewById(R.id.back);
        backIcon.setTypeface(IconFonts.GUIDE_ICONS);
        // The character is drawn through the icon typeface set just above, not shown as a letter.
        backIcon.setText("e");
        backIcon.setOnClickListener(new GuideBackListener(this));

        setupSlides();
    }

    private void setupSlides() {
        ViewGroup container = findViewById(R.id.slide_container);
        SlidingPageBase[] slides = {new GuideOneSlide(), new GuideTwoSlide()};
        View dotOne = findViewById(R.id.dot_one);
        // Marks the first dot as current before any slide event arrives; afterwards only
        // GuidePageChangeListener updates the dots.
        dotOne.setPressed(true);
        View dotTwo = findViewById(R.id.dot_two);
        SlidingPage slidingPage = new SlidingPage(this, slides);
        slidingPage.setSlideObserver(new GuidePageChangeListener(this, dotOne, dotTwo));
        container.addView(slidingPage, LayoutParamsFactory.createMatchParent());
    }

    private class GuideOneSlide extends SlidingPageBase {

        @Override
        public View getView(Context context) {
            LayoutInflater inflater = LayoutInflater.from(context);
            return inflater.inflate(R.layout.contacts_shift_guide_one, null);
        }

        @Override
        public String getCurrentSlideName() {
            return null;
        }
    }

    class GuideTwoSlide extends SlidingPageBase {

        // the enclosing activity, for listeners declared outside this class
        final ContactsShiftGuideActivity activity = ContactsShiftGuideActivity.this;

        /**
         * The constructor is private, so only the enclosing activity creates this slide.
         */
        private GuideTwoSlide() {}

        @Override
        public View getView(Context context) {
            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(R.layout.contacts_shift_guide_two, null);
            View enableButton = view.findViewById(R.id.enable_button);
            // The listener gets the slide rather than the activity, and reaches the activity
            // through the slide's activity field.
            enableButton.setOnClickListener(new GuideEnableListener(this));
            return view;
        }

        @Override
        public String getCurrentSlideName() {
            return null;
        }
    }

}
