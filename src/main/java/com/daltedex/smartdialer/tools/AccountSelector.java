/*
 * A dialog-styled activity that lists the device's accounts, except those of type
 * "dialer_sim_account_type", and lets the user mark them. The "choice_mode" intent extra, 0 by
 * default, gives each row a radio button (0) or a check box (1). AccountAdapter owns the account
 * list and the set of checked positions, and the listener objects it creates handle row taps and
 * check changes. collectCheckedAccounts copies the checked accounts into the activity's accounts
 * list, and getSelectedAccounts turns that list into name/type pairs, so the collect call has to
 * come first.
 */
package com.daltedex.smartdialer.tools;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.daltedex.smartdialer.TPBaseActivity;
import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.editperson.AccountInfo;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.widget.ConfirmDialog;
import com.daltedex.common.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class AccountSelector extends TPBaseActivity
{
    private ListView        listView;
    private View            rootView;
    private AccountAdapter  adapter;
    Button                  positiveButton;
    /**
     * Holds only the checked accounts. collectCheckedAccounts clears and refills it, so it stays
     * empty until that has run.
     */
    ArrayList<AccountInfo> accounts;
    private int             choiceMode;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        rootView = ConfirmDialog.createView(this, com.daltedex.common.R.layout.dlg_account_selector);
        setContentView(rootView);
        
        // The OK button starts disabled, and both buttons share clickListener.
        positiveButton = (Button) rootView.findViewById(com.daltedex.common.R.id.positiveBtn);
        positiveButton.setText(getString(android.R.string.ok));
        positiveButton.setOnClickListener(clickListener);
        positiveButton.setEnabled(false);
        
        Button btnCancel = (Button) rootView.findViewById(com.daltedex.common.R.id.negativeBtn);
        btnCancel.setText(getString(android.R.string.cancel));
        btnCancel.setOnClickListener(clickListener);
        
        ((TextView) rootView.findViewById(com.daltedex.common.R.id.title))
                .setText(getString(com.daltedex.common.R.string.account_selector_title));
        listView = (ListView) rootView.findViewById(com.daltedex.common.R.id.list);
        accounts = new ArrayList<AccountInfo>();
        
        // A height of 0 with weight 1 makes the list take whatever height the parent LinearLayout
        // has left. A long account list then scrolls inside that space.
        LinearLayout.LayoutParams listViewLP = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0);
        listViewLP.weight = 1;
        listView.setLayoutParams(listViewLP);
        
        // Read once here and passed to the adapter. Values other than 0 and 1 give rows with no
        // checked state shown.
        choiceMode = getIntent().getIntExtra("choice_mode", 0);
        adapter = new AccountAdapter(choiceMode, this);
        listView.setAdapter(adapter);
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // After this, collectCheckedAccounts would fail on the null adapter, so it must not run
        // once the activity is destroyed.
        adapter = null;
    }
    
    /**
     * Built as a field initializer, so it exists before onCreate wires it to both buttons.
     */
    private Button.OnClickListener clickListener = new AccountSelectorClickListener(this);
    
    /**
     * Produces one {name, type} array per collected account, in adapter order. For example,
     * checked accounts at positions 0 and 2 give two pairs, first the one from position 0.
     */
    final ArrayList<String[]> getSelectedAccounts()
    {
        ArrayList<String[]> selectedAccounts = new ArrayList<String[]>();
        for (AccountInfo account : accounts)
        {
            selectedAccounts.add(new String[] { account.getAccountName(), account.getAccountType() });
        }
        return selectedAccounts;
    }
    
    /**
     * Rebuilds from scratch on each call, so calling it twice does not duplicate accounts. It
     * walks every position and keeps those in the checked set.
     */
    final void collectCheckedAccounts()
    {
        int size = adapter.getCount();
        accounts.clear();
        
        for (int i = 0; i != size; i++)
        {
            if (adapter.isChecked(i))
            {
                accounts.add(adapter.getAccount(i));
            }
        }
    }
    
    /**
     * Binds each account to a row and keeps the checked state by list position rather than by
     * view, because rows are recycled.
     */
    class AccountAdapter extends BaseAdapter
    {
        /** The enclosing selector, reached from AccountCheckListener. */
        final AccountSelector selector = AccountSelector.this;

        /**
         * Shadows the activity's accounts field. This one holds every listed account, not only the
         * checked ones.
         */
        private List<AccountInfo>                       accounts;
        
        private AppContext2                              accountManager;
        int                                              choiceMode;
        /**
         * Stores positions, which stay valid only because the account list is fixed when the
         * adapter is built.
         */
        HashSet<Integer>                                 checkedPositions;
        Integer                                          checkedPosition;
        
        /**
         * A single listener instance serves every radio button and check box and is given the
         * adapter itself.
         */
        private CompoundButton.OnCheckedChangeListener   checkChangeListener = new AccountCheckListener(this);
        
        private android.view.View.OnClickListener        itemClickListener   = new SelectButtonClickListener(this);
        
        @Override
        public Object getItem(int position)
        {
            return getAccount(position);
        }
        
        /**
         * Reads listAccounts(false) once, so accounts added later do not appear while this adapter
         * lives. The context parameter is not used here.
         */
        public AccountAdapter(int choiceMode, Context context)
        {
            this.choiceMode = choiceMode;
            accountManager = AppContext2.getInstance();
            
            accounts = new ArrayList<AccountInfo>();
            for (AccountInfo account : accountManager.getAccountManager().listAccounts(false))
            {
                if (!account.getAccountType().equals("dialer_sim_account_type"))
                {
                    accounts.add(account);
                }
            }
            checkedPositions = new HashSet<Integer>();
            checkedPosition = -1;
        }
        
        @Override
        public int getCount()
        {
            // Returns 0 when accounts is null.
            return accounts == null ? 0 : accounts.size();
        }
        
        public AccountInfo getAccount(int position)
        {
            // An out-of-range position gives null, and getItemId gives -1 in the same case.
            return accounts != null && position >= 0 && position < accounts.size() ? accounts
                    .get(position) : null;
        }
        
        @Override
        public long getItemId(int position)
        {
            return accounts != null && position >= 0 && position < accounts.size() ? position : -1;
        }
        
        public boolean isChecked(int position)
        {
            // An out-of-range position reads as unchecked instead of throwing.
            return position >= 0 && position < accounts.size() ? checkedPositions.contains(position)
                    : false;
        }
        
        private class ViewHolder
        {
            public TextView    titleView;
            public TextView    altView;
            public RadioButton radioButton;
            public CheckBox    checkBox;
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ViewHolder holder = null;
            // Listeners are attached only when a row is inflated, and a recycled row keeps the
            // holder stored in its tag.
            if (convertView == null)
            {
                holder = new ViewHolder();
                convertView = SkinManager.getInstance().inflate3(parent.getContext(),
                        com.daltedex.common.R.layout.listitem_account);
                convertView.setOnClickListener(itemClickListener);
                holder.titleView = (TextView) convertView.findViewById(com.daltedex.common.R.id.main);
                holder.altView = (TextView) convertView.findViewById(com.daltedex.common.R.id.alt);
                holder.radioButton = (RadioButton) convertView
                        .findViewById(com.daltedex.common.R.id.singleSelectbtn);
                holder.radioButton.setOnCheckedChangeListener(checkChangeListener);
                holder.checkBox = (CheckBox) convertView
                        .findViewById(com.daltedex.common.R.id.multiSelectbtn);
                holder.checkBox.setOnCheckedChangeListener(checkChangeListener);
                convertView.setTag(holder);
            } else
            {
                holder = (ViewHolder) convertView.getTag();
            }
            
            // The tag records the position the row now shows, as an Integer. The contains lookups
            // below depend on this.
            if (choiceMode == 0)
            {
                holder.radioButton.setTag(position);
            } else
            {
                holder.checkBox.setTag(position);
            }
            
            // No bounds check here, since the list only asks for positions below getCount.
            AccountInfo info = accounts.get(position);
            
            holder.titleView.setText(info.getLabel());
            // A blank account name hides the second line, and a recycled row gets it visible again
            // when the name is present.
            if (TextUtils.isEmpty(info.getAccountName()))
            {
                holder.altView.setVisibility(View.GONE);
            } else
            {
                holder.altView.setText(info.getAccountName());
                holder.altView.setVisibility(View.VISIBLE);
            }
            
            // A choiceMode other than 0 or 1 leaves both buttons as inflated and sets no checked
            // state. A reused row shows its new position's state without reporting it as a tap.
            holder.radioButton.setOnCheckedChangeListener(null);
            holder.checkBox.setOnCheckedChangeListener(null);
            if (choiceMode == 0)
            {
                holder.radioButton.setVisibility(View.VISIBLE);
                holder.checkBox.setVisibility(View.GONE);
                // The tag is a boxed Integer, so contains matches it against the Integer positions
                // stored in checkedPositions.
                if (checkedPositions.contains(holder.radioButton.getTag()))
                {
                    holder.radioButton.setChecked(true);
                } else
                {
                    holder.radioButton.setChecked(false);
                }
            } else if (choiceMode == 1)
            {
                holder.radioButton.setVisibility(View.GONE);
                holder.checkBox.setVisibility(View.VISIBLE);
                if (checkedPositions.contains(holder.checkBox.getTag()))
                {
                    holder.checkBox.setChecked(true);
                } else
                {
                    holder.checkBox.setChecked(false);
                }
            }
            // Listeners go back on only after the checked state is set, so the next real tap is
            // reported.
            holder.radioButton.setOnCheckedChangeListener(checkChangeListener);
            holder.checkBox.setOnCheckedChangeListener(checkChangeListener);
            return convertView;
        }
    }
}
