/*
 * One widget cell that shows either a contact (photo, name, phone icon and an occupied shadow) or
 * an empty add placeholder. init inflates the cell layout into this view and caches its children.
 * setContact and clearContact switch between the filled and empty looks, and each touches only the
 * child views that were found.
 */
package table.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltedex.common.R;
import com.daltedex.smartdialer.utils.debug.DebugLog;

public class TableWidgetItemView extends RelativeLayout
{
    private ImageView avatarView;
    private ImageView photoView;
    private ImageView shadowView;
    private ImageView phoneIconView;
    private TextView nameView;
    private Context context;

    public TableWidgetItemView(Context context)
    {
        super(context);
        init(context);
    }

    public TableWidgetItemView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public TableWidgetItemView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init(context);
    }

    public void init(Context context)
    {
        this.context = context;
        // With attachToRoot true, the layout's children become children of this RelativeLayout, so
        // the findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.table_widget_of_91_item,this, true);
        avatarView = (ImageView)findViewById(R.id.widget_phone_avatar);
        photoView = (ImageView)findViewById(R.id.widget_phone_photo);
        shadowView = (ImageView)findViewById(R.id.widget_occupied_shadow);
        phoneIconView = (ImageView)findViewById(R.id.widget_contact_phone_icon);
        nameView = (TextView)findViewById(R.id.widget_contace_name);
    }

    public void setContact(Drawable photo, String contactName)
    {
        DebugLog.logWarning("91widget", "avatar img = " + photo.getLevel() + " contactName = " + contactName);
        // The photo is shown only when a drawable is given; the avatar then switches to the
        // untitled contact image underneath it.
        if ((photo != null) && (photoView!= null) && (avatarView != null)){
            avatarView.setImageDrawable(context.getResources().getDrawable(R.drawable.app_widget_contact_untitle));
            photoView.setVisibility(View.VISIBLE);
            photoView.setImageDrawable(photo);
        }
        // A null name, or the literal string "null" that ContactVerifyService uses for an unnamed
        // slot, leaves the current text as it is.
        if ((contactName != null) && (nameView != null) && !contactName.equals("null")){
            nameView.setText(contactName);
        }

        if (phoneIconView != null){
            phoneIconView.setVisibility(View.VISIBLE);
        }

        if (shadowView != null){
            shadowView.setVisibility(View.VISIBLE);
        }
    }

    public void clearContact()
    {

        if (photoView != null &&  avatarView != null){
            avatarView.setImageDrawable(context.getResources().getDrawable(R.drawable.app_widget_contact_add));
            // INVISIBLE keeps the photo's space in the layout, whereas the icon and shadow below
            // use GONE and give up theirs.
            photoView.setVisibility(View.INVISIBLE);
        }

        if (nameView != null)
            nameView.setText("");

        if (phoneIconView != null){
            phoneIconView.setVisibility(View.GONE);
        }

        if (shadowView != null){
            shadowView.setVisibility(View.GONE);
        }
    }
}
