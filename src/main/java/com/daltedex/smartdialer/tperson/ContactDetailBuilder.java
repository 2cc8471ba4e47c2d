/*
 * Turns one contact's rows into ContactDetailItem records filed by kind inside a ContactDetail.
 * loadContactDetails queries the contacts Data table for the contact id and passes each row to
 * buildDetailItem, which picks a builder by mimetype. Each result is stored in the detail's record
 * list for its kind, and group, block and ringtone items are appended afterwards. loadContact
 * fills a SIM contact from ContactSnapshot without any query. The builders share static seen-lists
 * and a group-id set that last until clearSeen runs at the end of loadContactDetails, and both
 * load methods synchronize on the class.
 */
package com.daltedex.smartdialer.tperson;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.provider.ContactsContract.CommonDataKinds.Nickname;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.CommonDataKinds.Website;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Groups;
import android.text.TextUtils;

import com.daltedex.common.R;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.model.PhoneNumber;
import com.daltedex.smartdialer.model.sync.ContactSnapshot;
import com.daltedex.smartdialer.model.sync.RawContactRecord;
import com.daltedex.smartdialer.utils.ContactNumberStats;
import com.daltedex.smartdialer.utils.PhoneNumberFormatUtil;
import com.daltedex.smartdialer.utils.StringUtil;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.smartdialer.wechat.SyncStatus;
import com.daltedex.smartdialer.wechat.WeChatUtils;

import java.util.ArrayList;
import java.util.HashSet;

public class ContactDetailBuilder {
	/**
	 * Exact phone strings already built in the current loadContactDetails pass; buildPhoneItem
	 * returns null for a repeat. The other seen-lists below work the same way for their own
	 * builders.
	 */
	private static ArrayList<String> seenPhones = new ArrayList<String>();
	private static ArrayList<String> seenNames = new ArrayList<String>();
	private static ArrayList<String> seenEmails = new ArrayList<String>();
	/**
	 * Group ids gathered from membership rows during the row loop and read afterwards by
	 * queryGroupTitles. A set, so a repeated id is stored once.
	 */
	private static HashSet<Long> groupIds = new HashSet<Long>();
	private static ArrayList<String> seenPostals = new ArrayList<String>();
	private static ArrayList<String> seenWebsites = new ArrayList<String>();
	private static ArrayList<String> seenNotes = new ArrayList<String>();
	private static ArrayList<String> seenNicknames = new ArrayList<String>();

	/**
	 * One displayable detail row. kind selects the ContactDetail record list it goes into. subtype
	 * and extra mean different things per kind: the contact id for phones, the row _ID for notes,
	 * sync times for the weixin item, a has-titles flag for groups.
	 */
	public static final class ContactDetailItem {		
		// item kind
		public long kind;
		// text content
		public String text = "";
		// type label 
		public String label = "";
		// subtype if any
		public long subtype;
		// other data
		public long extra;
		/**
		 * Equal when kind, subtype and extra match and text and label are each both null or equal
		 * strings. The record lists use this through contains to reject an identical item.
		 */
		@Override
		public boolean equals(Object o) {
			boolean flag = false;
			if (o instanceof ContactDetailItem) {
				ContactDetailItem that = (ContactDetailItem) o;
				flag = kind == that.kind
					&& subtype == that.subtype
					&& extra == that.extra
					&& (text != null || that.text == null)
					&& (text == null || text.equals(that.text))
					&& (label != null || that.label == null)
					&& (label == null || label.equals(that.label));
			}
			return flag;
		}
		@Override
		public int hashCode() {
			// Folds the XOR of the three longs into an int by XORing its high and low halves, then
			// mixes in the text and label hashes. Example: 0x100000002 gives 1 ^ 2 = 3. Items that
			// equals treats as equal always hash alike.
			int i = (int) ((kind ^ subtype ^ extra) >>> 32);
			i ^= (int) (kind ^ subtype ^ extra); 
			if (text != null) {
				i ^= text.hashCode();
			}
			if (label != null) {
				i ^= label.hashCode();
			}
			return i;			
		}
	}
	
	private static int getContactKind(Context context, long contactID) {
		// The result is compared against 1 and 2 in buildBlockItem.
		return ContactNumberStats.countCallTypesForContact(context, contactID);
	}
	
	private static Uri getRingtoneUri(Context context, long contactID) {
		// Contact ids of 0 or below skip the compat lookup and give null.
		return (contactID > 0) ? AppContext2.getInst().getCompat().getRingtone(context, contactID) : null;
	}
	/**
	 * Gives an empty string when there is no ringtone URI. Gives the default-ringtone label when
	 * the URI is the default one, when RingtoneManager returns no Ringtone, or when reading the
	 * title throws NullPointerException. Otherwise gives the ringtone's own title.
	 */
	private static String getRingtoneTitle(Context context, long contactID) {
		String str = "";
		Uri uri = getRingtoneUri(context, contactID);
		if (uri == null) {
			str = "";
		} else if (RingtoneManager.isDefault(uri)) {
			str = context.getString(R.string.default_ringtone);
		} else {
			Ringtone ringTone = RingtoneManager.getRingtone(context, uri);
			//java.lang.NullPointerException
			try{
				if (ringTone == null) {
					str = context.getResources().getString(R.string.default_ringtone);
				} else
					str = ringTone.getTitle(context);
			} catch (NullPointerException e){
				str = context.getResources().getString(R.string.default_ringtone);
			}
		}
		return str;
	}

	public static ContactDetailItem buildRingtoneItem(Context context, long contactId) {
		ContactDetailItem item = new ContactDetailItem();
		item.label = context.getString(R.string.ringtone);
		item.text = getRingtoneTitle(context, contactId);
		item.kind = 2131689533L;
		return item;
	}

	/**
	 * Returns null when a positive contact id has no default phone in ContactSnapshot. Otherwise
	 * the item survives only when getContactKind gives 1 or 2, and the block helper's label for
	 * that value becomes its text.
	 */
	public static ContactDetailItem buildBlockItem(Context context, long contactId) {
		ContactDetailItem item = null;
        if (ContactSnapshot.getInstance().getDefaultPhone(contactId) == null
                && contactId > 0)
            return item;

		item = new ContactDetailItem();
		item.label = context.getString(R.string.block_alt);
		item.kind = 2131689515L;
		// The cast keeps only the low 32 bits of the id before it is widened back to long.
		item.subtype = (int) contactId;
		int kinds = getContactKind(context, contactId);
		if (kinds == 1 || kinds == 2)
			item.text = AppContext2.getInst().getBlockHelper().getStatusLabel(kinds);
		else
			item = null;
		return item;
	}
	/**
	 * Phone rows use column 4 as the number and column 3 (IS_SUPER_PRIMARY) as subtype, and extra
	 * holds the contact id. The label is the compat layer's type label from the type and
	 * custom-label columns. When PhoneNumber reports a type attribute, it is joined to that label
	 * through a format string.
	 */
	private static ContactDetailItem buildPhoneItem(Cursor cursor, int idIdx, int itemType, int typeId, int subtype, int customlabelIdx, long contactId) {
		Context context = AppContext2.getContext();
		ContactDetailItem item = new ContactDetailItem();
		item.text = cursor.getString(itemType);
		if (seenPhones.contains(item.text)) {
			item = null;
		} else {
			seenPhones.add(item.text);
			item.subtype = cursor.getInt(subtype);
			item.extra = contactId;
			item.kind = 2131689529L;
			int phoneType = cursor.getInt(typeId);
			String label = cursor.getString(customlabelIdx);
			String typeLabel = AppContext2.getInst().getCompat().getTypeLabel(Phone.class, "getTypeLabelResource", phoneType, label);
			String typeAttr;
			typeAttr = new PhoneNumber(item.text).getTypeAttr();
			if (!TextUtils.isEmpty(typeAttr)) {
				item.label = String.format(context.getString(R.string.detail_phone_withlabel_type), typeLabel, typeAttr);
			} else
				item.label = typeLabel;
		}
		return item;
	}
	
	/**
	 * Used for Organization rows with columns 4 and 7. Text is column 4 when that column is
	 * non-empty, otherwise column 7. The label is column 7 only when column 4 was used. Example:
	 * "Acme" and "Engineer" give text "Acme" and label "Engineer"; an empty column 4 gives text
	 * "Engineer" and an empty label. Null columns read as empty.
	 */
	private static ContactDetailItem buildNameItem(Cursor cursor, int nameIdx, int displayIdx, int phoneticIdx, int companyIdx) {
		ContactDetailItem item = new ContactDetailItem();
		String displayName = StringUtil.nullToEmpty(cursor.getString(nameIdx));
		item.text = displayName.length() > 0?displayName:StringUtil.nullToEmpty(cursor.getString(companyIdx));
		if (seenNames.contains(item.text)) {
			item = null;
		} else {
			seenNames.add(item.text);
			item.label = displayName.length() > 0?StringUtil.nullToEmpty(cursor.getString(companyIdx)):"";
			item.kind = 2131689530L;
		}
		return item;
	}
	
	/**
	 * Deduplicates by address. The label uses the with-type format when the compat type label is
	 * non-empty, otherwise a fixed no-label string. subtype is column 3 (IS_SUPER_PRIMARY).
	 */
	private static ContactDetailItem buildEmailItem(Cursor cursor, int dataIdx, int subtypeIdx, int typeIdx, int customLabelIdx) {
		Context context = AppContext2.getContext();
		ContactDetailItem item = new ContactDetailItem();
		item.subtype = cursor.getInt(subtypeIdx);
		item.text = cursor.getString(dataIdx);
		if (seenEmails.contains(item.text)) {
			item = null;
		} else {
			seenEmails.add(item.text);
			int typeId = cursor.getInt(typeIdx);
			String label = cursor.getString(customLabelIdx);
			String typeLabel = AppContext2.getInst().getCompat().getTypeLabel(Email.class, "getTypeLabelResource", typeId, label);
			item.label = (typeLabel.length() > 0)?String.format(context.getString(R.string.detail_email_withlabel_type), typeLabel):context.getString(R.string.detail_email_nolabel_type);
			item.kind = 2131689517L;
		}
		return item;
	}
	
	/**
	 * Returns null so membership rows file no item themselves; their ids are resolved later into
	 * one group item.
	 */
	public static ContactDetailItem collectGroupId(Cursor cursor, int idx) {
		groupIds.add(cursor.getLong(idx));
		return null;
	}
	
	/**
	 * Placeholder item with hint text and extra 0. loadContactDetails replaces the text and sets
	 * extra to 1 when group titles are found.
	 */
	public static ContactDetailItem buildGroupItem() {
		Context context = AppContext2.getContext();
		ContactDetailItem item = new ContactDetailItem();
		item.text = context.getString(R.string.detail_edit_group_hint);
		item.label = context.getString(R.string.group);
		item.extra = 0;
		item.kind = 2131689521L;
		return item;
	}
	
	/**
	 * Queries titles for the collected group ids and returns them comma-joined after localization.
	 * Returns null when no ids were collected, no rows match, or the query throws. It must run
	 * before clearSeen empties groupIds.
	 */
	public static String queryGroupTitles() {
		String allTitles = null;
		Context context = AppContext2.getContext();
		ContentResolver resolver = context.getContentResolver();
		if (groupIds.size() > 0) {
			StringBuilder groupSel = new StringBuilder();
			groupSel.append("(");
			groupSel.append("?");
			// One extra slot because the leading "?" is bound to "0". Example: ids {5, 9} give
			// "(?,?,?)" with arguments "0", "5", "9".
			String[] groupArgs = new String[groupIds.size() + 1];
			groupArgs[0] = String.valueOf(0);
			int i = 1;
			for (long id : groupIds) {
				groupSel.append(",?");
				groupArgs[i++] = String.valueOf(id);
			}
			groupSel.append(")");
			String groupSelection = Groups._ID + " IN " + groupSel.toString();
			Cursor cursor = null;
			try {				
				cursor = resolver.query(Groups.CONTENT_URI, new String[] {Groups.TITLE}, groupSelection, groupArgs , null);
				if (cursor != null && cursor.moveToFirst()) {
					StringBuilder sb = new StringBuilder();
					do {
						// A comma goes before every title except the first.
						if (sb.length() > 0)
							sb.append(",");
						String title = cursor.getString(0);
                    	String newTitle = AppContext2.getInst().getGroupHelper().localizeGroupTitle(title);
						sb.append(newTitle);
					} while (cursor.moveToNext());
					allTitles = sb.toString();
				}				
			} catch (RuntimeException e) {
				// A failure is only logged, and the method returns whatever allTitles held, which
				// is null unless the loop had finished.
				e.printStackTrace();
			} finally {
				try {
					if (cursor != null && !cursor.isClosed()) {
						cursor.close();
					}						
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
			}
		}
		return allTitles;
	}
	
	/**
	 * Returns null for a null or empty cursor, or when the URL string was already seen in this
	 * pass.
	 */
	public static ContactDetailItem buildWebsiteItem(Cursor cursor, int dataIdx) {
		Context context = AppContext2.getContext();
		ContactDetailItem item = null;
		if (cursor != null && cursor.getCount() > 0) {
			item = new ContactDetailItem();
            item.text = cursor.getString(dataIdx);
            if (seenWebsites.contains(item.text))
                return null;
            seenWebsites.add(item.text);
            item.label = context.getString(R.string.detail_website_type);
			item.kind = 2131689538L;
		}		
		return item;
	}
	
		
	/**
	 * Has no seen-list check; only the contains check in loadContactDetails rejects an identical
	 * event. A custom type takes its label from the label column, and other types take the
	 * platform's resource for the type.
	 */
	public static ContactDetailItem buildEventItem(Cursor cursor, int dataIdx, int typeIdx, int labelIdx) {
		Context context = AppContext2.getContext();
		ContactDetailItem item = new ContactDetailItem();
		item.extra = 0;
		item.subtype = 0;
		item.text = cursor.getString(dataIdx);
		DebugLog.logInfo("alexdev", "event item :" + item.text);
		int typeId = cursor.getInt(typeIdx);
		if (typeId == Event.TYPE_CUSTOM)
			item.label = cursor.getString(labelIdx);
		else
			item.label = context.getString(Event.getTypeResource(typeId));
		item.kind = 2131689519L;
		return item;
	}
	
	/**
	 * Empty or repeated notes give null. subtype is the row _ID (column 0) narrowed to int.
	 */
	public static ContactDetailItem buildNoteItem(Cursor cursor, int idIdx, int dataIdx) {
		Context context = AppContext2.getContext();
		ContactDetailItem item = null;
		String note = cursor.getString(dataIdx);
		if (!TextUtils.isEmpty(note) && !seenNotes.contains(note)) {
			seenNotes.add(note);
			item = new ContactDetailItem();
			item.text = note;
			item.label = context.getString(R.string.note);
			item.kind = 2131689527L;
			item.subtype = cursor.getInt(idIdx);
		}
		return item;
	}


	/**
	 * Empty or repeated nicknames give null.
	 */
	public static ContactDetailItem buildNicknameItem(Cursor cursor, int dataIdx) {
		Context context = AppContext2.getContext();
		ContactDetailItem item = new ContactDetailItem();
		item.text = cursor.getString(dataIdx);
		if (TextUtils.isEmpty(item.text) || seenNicknames.contains(item.text)) {
			item = null;
		} else {
			seenNicknames.add(item.text);

			item.label = context.getString(R.string.nickname);
			item.kind = 2131689525L;
		}
		return item;
	}

	
	/**
	 * subtype stores the protocol number from column 8, and the compat layer derives the label
	 * from it and column 9. There is no seen-list check here.
	 */
	private static ContactDetailItem buildImItem(Cursor cursor, int dataIdx, int protoclIdx, int labelIdx) {
		ContactDetailItem item = new ContactDetailItem();
		item.text = cursor.getString(dataIdx);
		int protocol = cursor.getInt(protoclIdx);
		String label = cursor.getString(labelIdx);
		item.label = AppContext2.getInst().getCompat().getImTypeLabel(Im.class, "getProtocolLabelResource", protocol, label);
		item.kind = 2131689523L;
		item.subtype = protocol;
		return item;
	}
	
	/**
	 * Deduplicates by address text. The label uses the with-type format when the compat type label
	 * is non-empty, otherwise a fixed no-label string.
	 */
	public static ContactDetailItem buildPostalItem(Cursor cursor, int dataIdx, int typeIdx, int labelIdx) {
		Context context = AppContext2.getContext();
		ContactDetailItem item = new ContactDetailItem();
		item.text = cursor.getString(dataIdx);
		if (seenPostals.contains(item.text)) {
			item = null;
		} else {
			seenPostals.add(item.text);
			int typeId = cursor.getInt(typeIdx);
			String label = cursor.getString(labelIdx);
			String typeLabel = AppContext2.getInst().getCompat().getTypeLabel(StructuredPostal.class, "getTypeLabelResource", typeId, label);
			item.label = (typeLabel.length() > 0)?
				String.format(context.getString(R.string.detail_postal_withlabel_type), typeLabel)
				:context.getString(R.string.detail_postal_nolabel_type);
			item.kind = 2131689531L;
		}
		return item;
	}
	
	/**
	 * All column indices passed here refer to the projection built in loadContactDetails (0 _ID, 1
	 * MIMETYPE, 2 IS_PRIMARY, 3 IS_SUPER_PRIMARY, 4 to 9 DATA1 to DATA6), so the two must change
	 * together. Unlisted mimetypes return null and are dropped. columnCount is not read.
	 */
	public static ContactDetailItem buildDetailItem(Cursor cursor, String mimeType, int columnCount, long contactId) {
		ContactDetailItem item = null;
		
		if (mimeType.equals(Organization.CONTENT_ITEM_TYPE)) {
			item = buildNameItem(cursor, 4, 5, 6, 7);
		} else if (mimeType.equals(Phone.CONTENT_ITEM_TYPE)) {
			item = buildPhoneItem(cursor, 0, 4, 5, 3, 6, contactId);
		} else if (mimeType.equals(Email.CONTENT_ITEM_TYPE)) {
			item = buildEmailItem(cursor, 4, 3, 5, 6);
		} else if (mimeType.equals(GroupMembership.CONTENT_ITEM_TYPE)) {
			item = collectGroupId(cursor, 4);
		} else if (mimeType.equals(StructuredPostal.CONTENT_ITEM_TYPE)) {
			item = buildPostalItem(cursor, 4, 5, 6);
		} else if (mimeType.equals(Website.CONTENT_ITEM_TYPE)) {
			item = buildWebsiteItem(cursor, 4);
		} else if (mimeType.equals(Event.CONTENT_ITEM_TYPE)) {
			item = buildEventItem(cursor, 4, 5, 6);
		} else if (mimeType.equals(Note.CONTENT_ITEM_TYPE)) {
			item = buildNoteItem(cursor, 0, 4);
		} else if (mimeType.equals(Nickname.CONTENT_ITEM_TYPE)) {
			item = buildNicknameItem(cursor, 4);
		} else if (mimeType.equals(Im.CONTENT_ITEM_TYPE)) {
			item = buildImItem(cursor, 4, 8, 9);
		}
		return item;
	}


	/**
	 * Builds a SIM contact's detail from ContactSnapshot alone. Title and number are empty when
	 * the snapshot has no record. Adds one phone item, the weixin item, a block item and a fixed
	 * note. It neither queries Data nor touches the seen-lists.
	 */
	public static synchronized void loadContact(Context context, ContactDetail detail) {
		final long contactId = detail.getContactId();

        final RawContactRecord t9Contact = ContactSnapshot.getInstance().getSimContact(contactId);

        detail.title = (t9Contact != null ? t9Contact.displayName : "");

        final String dialable = (t9Contact != null ? t9Contact.number : "");

        final ContactDetailItem phoneItem = new ContactDetailItem();
        phoneItem.text = dialable;
        phoneItem.kind = 2131689529L;
        phoneItem.label = new PhoneNumber(dialable).getTypeAttr();
        phoneItem.subtype = 0;
        // used as contact id
        phoneItem.extra = (int)contactId;
        detail.numberRecords.add(phoneItem);

        SyncStatus syncStatus = ContactSnapshot.getInstance().getWeixinContact(contactId);
        // Adds the item when WeChat isn't installed. When it is installed, the item needs an
        // authenticator and also either no account or an account plus snapshot sync status for
        // this contact. addWeixinItem uses the same test.
        if (!WeChatUtils.isWeChatInstalled() || (WeChatUtils.isWeChatInstalled() && WeChatUtils.hasAuthenticator() && ((WeChatUtils.hasAccount() && null != syncStatus) || !WeChatUtils.hasAccount()))) {
            final ContactDetailItem weixinItem = new ContactDetailItem();
            weixinItem.kind = 2131689540L;

            if (syncStatus != null) {
                weixinItem.subtype = syncStatus.lastModified;
                weixinItem.extra = syncStatus.lastSyncTime;
            }

            final ArrayList<ContactDetailItem> weixinRecords = detail.getRecords(R.id.detail_weixin_id);
            // The weixin item has empty text and label, so contains rejects it when an item with
            // the same subtype and extra is already listed.
            if (!weixinRecords.contains(weixinItem)) {
                weixinRecords.add(weixinItem);
            }
        }

        final ContactDetailItem blockItem = ContactDetailBuilder.buildBlockItem(context, contactId);
        if (blockItem != null)
            detail.blockcallRecords.add(blockItem);

        // build add note item
        final ContactDetailItem noteItem = new ContactDetailItem();
        noteItem.text = context.getString(R.string.never_support_sim_contacts_action);
        noteItem.label = context.getString(R.string.note);
        noteItem.kind = 2131689527L;
        noteItem.subtype = (int)contactId;								
        detail.noteRecords.add(noteItem);
    }
	
	/**
	 * temp set to true skips the weixin item. A null or empty cursor skips the row loop and the
	 * weixin item, but group, block and ringtone items are still added.
	 */
	public static synchronized void loadContactDetails(Context context, ContactDetail detail, boolean temp) {		
		final long contactId = detail.getContactId();
		ContentResolver resolver = context.getContentResolver();
		String selection = Data.CONTACT_ID + "=?";
		String contactStr = String.valueOf(contactId);
		String[] selectionArgs = new String[] {contactStr};
		Uri uri = Data.CONTENT_URI;
		String[] projection = new String[] {
				Data._ID, // 0
				Data.MIMETYPE, // 1
				Data.IS_PRIMARY, // 2
				Data.IS_SUPER_PRIMARY, // 3
				Data.DATA1, // 4
				Data.DATA2, // 5
				Data.DATA3, // 6
				Data.DATA4, // 7
				Data.DATA5, // 8
				Data.DATA6, // 9
			};
					
		Cursor cursor = null;
		try {
			cursor = resolver.query(uri, projection, selection, selectionArgs, null);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				do {
					// columns are 0, 1, 2, 3, 4, 5, ...
					ContactDetailItem item = buildDetailItem(cursor, cursor.getString(1), 0, contactId);
					if (item != null) {
						// Organization items go into no record list; their text becomes the
						// subtitle and their label becomes photoPath.
						if (2131689530L == item.kind) {
							detail.subtitle = item.text;
							detail.photoPath = item.label;
						} else {
							final ArrayList<ContactDetailItem> records = detail.getRecords((int) item.kind);
							if (!records.contains(item)) {
								// Beyond exact equality, a phone is also dropped when its
								// formatted form matches one already listed. This catches the same
								// number written differently, which seenPhones lets through.
								if (item.kind == 2131689529L) {
	                            	String refNumber = PhoneNumberFormatUtil.formatPhoneNumber(item.text, false);
	                            	boolean bAdd = true;
	                            	for (ContactDetailItem refItem : records) {
	                            		String formatted = PhoneNumberFormatUtil.formatPhoneNumber(refItem.text, false);
	                            		if (formatted.equals(refNumber)) {
	                            		    bAdd = false;
	                            			break;
	                            		}
	                            	}
	                            	if(bAdd)
	                            		records.add(item);
								} else {
									records.add(item);
								}
							}
						}
					}					
				} while (cursor.moveToNext());
				if (!temp)
					addWeixinItem(detail);
			}				
		} catch (RuntimeException e) {
			e.printStackTrace();
		} finally {
			try {
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}					
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
		
		// Runs after the loop because groupIds is filled only while rows are processed.
		ContactDetailItem groupItem = buildGroupItem();
        String titles = queryGroupTitles();
        if (!TextUtils.isEmpty(titles)) {
            groupItem.text = titles;
            groupItem.extra = 1;
        }
        detail.groupRecords.add(groupItem);

        final ContactDetailItem blockItem = ContactDetailBuilder.buildBlockItem(context, contactId);
        if (blockItem != null) {
            detail.blockcallRecords.add(blockItem);
        }
        
        // The ringtone item always shows the default-ringtone text here, not the contact's
        // ringtone title.
        ContactDetailItem item = new ContactDetailItem();
        item.label = context.getString(R.string.ringtone);
        item.text = context.getResources().getString(R.string.default_ringtone);
        item.kind = 2131689533L;
        detail.ringtoneRecords.add(item);

        // Empties the shared state so the next pass starts fresh. It comes after queryGroupTitles,
        // which still needs groupIds.
        clearSeen();		
	}


    /**
     * Adds at most one weixin item, carrying the snapshot's lastModified and lastSyncTime when
     * present, under the same condition loadContact uses.
     */
    public static void addWeixinItem(ContactDetail detail){
        SyncStatus syncStatus = ContactSnapshot.getInstance().getWeixinContact(detail.getContactId());
        if (!WeChatUtils.isWeChatInstalled() || (WeChatUtils.isWeChatInstalled() && WeChatUtils.hasAuthenticator() && ((WeChatUtils.hasAccount() && null != syncStatus) || !WeChatUtils.hasAccount()))) {
            final ContactDetailItem item = new ContactDetailItem();
            item.kind = 2131689540L;

            if (syncStatus != null) {
                item.subtype = syncStatus.lastModified;
                item.extra = syncStatus.lastSyncTime;
            }

            final ArrayList<ContactDetailItem> weixinRecords = detail.getRecords(R.id.detail_weixin_id);
            if (!weixinRecords.contains(item)) {
                weixinRecords.add(item);
            }


        }

    }
	
	private static void clearSeen() {
		seenPhones.clear();
		seenNames.clear();
		seenEmails.clear();
		groupIds.clear();
		seenPostals.clear();
		seenWebsites.clear();
		seenNotes.clear();
        seenNicknames.clear();
	}
}
