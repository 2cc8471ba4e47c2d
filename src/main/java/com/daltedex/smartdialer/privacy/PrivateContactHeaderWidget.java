/*
 * Adapts the person header for the private-contact detail screen. The avatar stays at full opacity
 * with the default photo, the contact is never treated as a stranger, and the background uses the
 * private-contact colour. The hooks that refresh avatar alpha and toggle avatar enabling do
 * nothing.
 */
package com.daltedex.smartdialer.privacy;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.daltedex.smartdialer.tperson.PersonHeaderWidget;
import com.daltedex.common.R;

public class PrivateContactHeaderWidget extends PersonHeaderWidget
{
	private ImageView avatarView;

	public PrivateContactHeaderWidget(Context context)
	{
		super(context);
	}

	public PrivateContactHeaderWidget(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	public void refreshAvatarAlpha()
	{
	}

	@Override
	public void setAvatarEnable(boolean b)
	{
	}

	@Override
	public boolean isStranger()
	{
		return false;
	}

	@Override
	public View getAvatar()
	{
		// The avatar view is looked up lazily and cached; setAvatarAlpha fills the same cache, so
		// whichever runs first does the lookup.
		if (avatarView == null)
		{
			avatarView = (ImageView) findViewById(R.id.person_avatar);
		}
		return avatarView;
	}

	@Override
	public float getAvatarInitAlpha()
	{
		return 1;
	}

	@Override
	public void setAvatarAlpha(float alpha)
	{
		if (avatarView == null)
		{
			avatarView = (ImageView) findViewById(R.id.person_avatar);
		}
		avatarView.setAlpha(alpha);
	}

	@Override
	public int getBackgroundColor()
	{
		return getResources().getColor(R.color.private_contact_color);
	}

	@Override
	public boolean isDefaultPhoto()
	{
		return true;
	}
}
