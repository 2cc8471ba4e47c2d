/*
 * A pipeline step that turns the suggestions PhoneNumber produces for the dialed number into the
 * list stored in outer.suggestions. shouldRun uses callFlags, a special-number check and the
 * dial-rule manager to decide whether the step applies, and syncs the current dial profile to the
 * SIM operator along the way. execute filters and dedupes the suggestions, drops those the rules
 * bar for outer.callSlot and renames some for roaming. A single candidate may replace
 * outer.phoneNumber directly, while several set displayResId and isCallPending so a later step can
 * ask. execute always ends with next().
 */
package com.daltedex.smartdialer.telephony;

import android.content.res.Resources;
import android.text.TextUtils;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.model.PhoneNumber;
import com.daltedex.smartdialer.model.rules.DialProfile;
import com.daltedex.smartdialer.model.rules.DialRule;
import com.daltedex.smartdialer.model.rules.DialSuggestion;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.common.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

class IpAssistTask extends CallDialer.IpSuggestionTask {
    final CallDialer outer;

    IpAssistTask(CallDialer outer) {
        // IpSuggestionTask is an inner class of CallDialer, so outer.super() binds it to the given
        // dialer. The same instance is also kept in the field for direct access.
        outer.super();
        this.outer = outer;
    }

    /**
     * Returns a new list holding each input suggestion unless a rule hides it for outer.callSlot.
     * Some suggestions are renamed in place when the SIM and network countries differ. When there
     * is no current profile, the result is empty and every suggestion is dropped.
     */
    private List<DialSuggestion> applyRoamingNames(List<DialSuggestion> suggestions) {
        ArrayList result = new ArrayList();

        List<DialRule> allRules = AppContext2.getInst().getDialRuleManager().getDefaultProfile().getRules();
        DialProfile useProfile = AppContext2.getInst().getDialRuleManager().getCurrentProfile();
        if (useProfile == null) {
            return result;
        }
        List<DialRule> useRules = useProfile.getRules();

        String nationCode = DualSimManager.getInstance().getSimCountryIso(this.outer.callSlot);
        String netCode = DualSimManager.getInstance().getNetworkCountryIso(this.outer.callSlot);
        // Only a mismatch between the two country codes counts as roaming here. If either code is
        // null, none of the renaming below happens.
        boolean inInterRoaming = (netCode != null) && (nationCode != null) && (!netCode.equals(nationCode));

        Iterator suggestionIterator = suggestions.iterator();

        while (suggestionIterator.hasNext()) {
            DialSuggestion suggestion = (DialSuggestion) suggestionIterator.next();
            result.add(suggestion);

            boolean hasRule = false;
            Iterator defaultRuleIterator = allRules.iterator();

            while (defaultRuleIterator.hasNext()) {
                DialRule defaultRule = (DialRule) defaultRuleIterator.next();
                // A default-profile rule hides a suggestion whose number starts with the rule's
                // service number when callSlot is outside either its slot mask or its custom slot
                // mask. For example, slot mask 1 and callSlot 2 give 1 & 2 = 0, so the suggestion
                // is removed.
                if ((suggestion.mSuggestNumber.startsWith(defaultRule.getDialMethod().mServiceNumber)) && (((defaultRule.getSlot() & this.outer.callSlot) == 0) || ((defaultRule.getCustomSlot() & this.outer.callSlot) == 0))) {
                    int index = result.indexOf(suggestion);
                    result.remove(index);
                    hasRule = true;

                    break;
                }
            }
            // Profile rules are checked only if no default rule matched. The stored slot value,
            // which defaults to the rule's own slot, must be positive and exclude callSlot, and
            // the rule name must equal the suggestion name.
            if (!hasRule) {
                Iterator profileRuleIterator = useRules.iterator();

                while (profileRuleIterator.hasNext()) {
                    DialRule profileRule = (DialRule) profileRuleIterator.next();
                    int value = PrefUtil.getKeyInt(profileRule.getKeySlot(useProfile), profileRule.getSlot());
                    if ((value > 0) && ((value & this.outer.callSlot) == 0) && (suggestion.mName.equals(profileRule.mName))) {
                        int index = result.indexOf(suggestion);
                        result.remove(index);
                        break;
                    }
                }
            }

            PhoneNumber suggestedNumber = new PhoneNumber(suggestion.mSuggestNumber, false);
            String locationAttr = suggestedNumber.getLocationAttr();
            // For ID 1 under roaming, a number starting with "+" and the SIM operator's country
            // code gets the international roaming name with its location. Otherwise, if it equals
            // the dialed number, it gets the direct-call roaming name.
            if ((suggestion.mID == 1) && (inInterRoaming)) {
                String operatorCountry = AppContext2.getInst().getDialRuleManager().getOperatorCountry(DualSimManager.getInstance().getSimOperator(this.outer.callSlot));
                String countryCode = AppContext2.getInst().getDialRuleManager().getCountryCode(operatorCountry);
                if (suggestion.mSuggestNumber.startsWith(String.format("+%s", new Object[]{countryCode}))) {
                    Resources resources = AppContext2.getContext().getResources();
                    Object[] formatArgs = new Object[1];
                    formatArgs[0] = locationAttr;
                    suggestion.mName = resources.getString(R.string.international_call_name_roaming, formatArgs);
                } else if (suggestion.mSuggestNumber.equals(this.outer.phoneNumber)) {
                    suggestion.mName = AppContext2.getContext().getResources().getString(R.string.internal_direct_call_name_roaming);
                }
            }
            // IDs 3 and 5 are renamed under roaming with no further test; ID 3 uses the location
            // attribute.
            if ((suggestion.mID == 3) && (inInterRoaming)) {
                Resources resources = AppContext2.getContext().getResources();
                Object[] formatArgs = new Object[1];
                formatArgs[0] = locationAttr;
                suggestion.mName = resources.getString(R.string.international_call_name_roaming, formatArgs);
            }
            if ((suggestion.mID == 5) && (inInterRoaming)) {
                suggestion.mName = AppContext2.getContext().getResources().getString(R.string.ussd_call_back_roaming);
            }
        }
        return result;
    }

    /**
     * Keeps enabled suggestions, the first one per number. A later duplicate with source 1 and
     * type 1 is not added. Instead, the most recent kept entry with source 1 and type 2 is removed
     * and its number forgotten, so a later suggestion with that number can still be kept. Example:
     * [A src 1 type 2 "123", B src 1 type 1 "123"] ends empty.
     */
    private List<DialSuggestion> dedupeSuggestions(List<DialSuggestion> suggestions) {
        ArrayList suggestResult = new ArrayList();
        HashSet seenNumbers = new HashSet();

        for (DialSuggestion oneSug : suggestions) {
            if (!isSuggestionEnabled(oneSug)) continue;
            if (seenNumbers.contains(oneSug.mSuggestNumber)) {
                if ((oneSug.mSource == 1) && (oneSug.mType == 1) && (suggestResult.size() > 0)) {
                    for (int i = -1 + suggestResult.size(); i >= 0; i--) {
                        DialSuggestion suggestionInList = (DialSuggestion) suggestResult.get(i);
                        if ((suggestionInList.mSource == 1) && (suggestionInList.mType == 2)) {
                            suggestResult.remove(suggestionInList);
                            seenNumbers.remove(suggestionInList.mSuggestNumber);
                            break;
                        }
                    }
                }

            } else {
                suggestResult.add(oneSug);
                seenNumbers.add(oneSug.mSuggestNumber);
            }
        }

        return suggestResult;
    }

    /**
     * Keeps enabled suggestions whose source is not 1 and type is not 4, one per number with the
     * first winning, in input order.
     */
    private List<DialSuggestion> filterSuggestions(List<DialSuggestion> suggestions) {
        ArrayList suggestResult = new ArrayList();
        HashSet seenNumbers = new HashSet();

        for (DialSuggestion suggestion : suggestions) {
            if ((suggestion.mSource != 1) && (suggestion.mType != 4) && (isSuggestionEnabled(suggestion))) {
                if (!seenNumbers.contains(suggestion.mSuggestNumber)) {
                    seenNumbers.add(suggestion.mSuggestNumber);
                    suggestResult.add(suggestion);
                }

            }
        }
        return suggestResult;
    }

    /**
     * The number must be non-null. Special numbers stop the step. They are numbers shorter than
     * seven characters, exact service numbers, short-code prefixes (only when callType is 0 or
     * equals callSlot), and anything the rule manager matches as a service number.
     */
    private boolean isSpecialNumber(String number) {
        if (number.length() < 7) {
            return true;
        }
        String[] serviceNumbers = CallDialer.serviceNumbers;
        int        i               = serviceNumbers.length;
        int        k               = 0;

        while (k < i) {
            String serviceNumber = serviceNumbers[k];
            if (number.equals(serviceNumber)) return true;
            k++;
        }
        String[] shortCodes = CallDialer.shortCodes;
        int        j               = shortCodes.length;
        int        m               = 0;

        while (m < j) {
            String shortCode = shortCodes[m];
            if ((number.startsWith(shortCode)) && (((this.outer.callSlot == this.outer.callType)) || ((this.outer.callType == 0)))) {
                return true;

            }

            m++;
        }

        if (AppContext2.getInst().getDialRuleManager().matchServiceNumber(number) == null) {
            return false;

        }

        return true;
    }

    private boolean isSuggestionEnabled(DialSuggestion suggestion) {
        // The suggestion's own mEnable is the default when its preference key was never stored.
        return PrefUtil.getKeyBoolean(suggestion.mKey, suggestion.mEnable);
    }

    /**
     * Switches the current dial profile to the one mapped from the slot's SIM operator. An ID of 0
     * leaves the current profile as it is, and an equal ID is not set again.
     */
    private void syncDialProfile() {
        String simOperator = DualSimManager.getInstance().getSimOperator(this.outer.callSlot);
        int        profileId   =  AppContext2.getInst().getDialRuleManager().getOperatorProfileId(simOperator);
        if (profileId != 0) {
            DialProfile profile = AppContext2.getInst().getDialRuleManager().getCurrentProfile();
            if (profile != null) {
                if (profile.getId() != profileId)
                    AppContext2.getInst().getDialRuleManager().setCurrentProfile(profileId);
            } else {
                AppContext2.getInst().getDialRuleManager().setCurrentProfile(profileId);
            }

        }
    }

    @Override
    public void execute() {
        DualSimManager simManager = DualSimManager.getInstance();
        int titleSource = R.string.saver_assist_dialog_title_default;
        // Network roaming and the country codes below are read for callSlot.
        boolean inInterRoaming = simManager.isNetworkRoaming(this.outer.callSlot);
        String nationCode = simManager.getSimCountryIso(this.outer.callSlot);
        String netCode = simManager.getNetworkCountryIso(this.outer.callSlot);

        // titleSource becomes the international roaming title when the network and SIM countries
        // differ. It becomes the domestic roaming title when they match but the network reports
        // roaming, and stays the default if either code is null.
        boolean interRoaming = false;
        PhoneNumber pn;
        if ((netCode != null) && (nationCode != null)) {
            if (!netCode.equals(nationCode)) {
                interRoaming = true;
                titleSource = R.string.saver_assist_dialog_title_international_roaming;
            } else {
                if (inInterRoaming)
                    titleSource = R.string.saver_assist_dialog_title_domestic_roaming;
            }
        }
        boolean needConvert = false;
        // A contact call with extraInfo parses extraInfo. Otherwise the number is parsed with the
        // constructor flag true when the network roams or has a non-empty operator code, and
        // needConvert is set so the flag-false suggestions are merged later.
        if ((this.outer.contactId != null) && (this.outer.contactId.longValue() != 0L) && (this.outer.extraInfo != null)) {
            pn = new PhoneNumber(this.outer.extraInfo, false);
        } else {
            if ((inInterRoaming) || (simManager.getNetworkOperator() != null) && (simManager.getNetworkOperator().length() != 0)) {
                needConvert = true;
                pn = new PhoneNumber(this.outer.phoneNumber, true);
            }
            else{
                pn = new PhoneNumber(this.outer.phoneNumber, false);
            }
        }

        //分解电话号码
        List suggestions = pn.getSuggestions();
        // This first pass of filtering and rule checks decides whether the number can be
        // auto-dialed with no dialog.
        this.outer.suggestions = filterSuggestions(suggestions);
        this.outer.suggestions = applyRoamingNames(this.outer.suggestions);
        DebugLog.logVerbose(CallDialer.class, "ip suggest candidateSize: " + this.outer.suggestions.size() + ", auto dial: " + AppContext2.getInst().getDialRuleManager().isAutoApplyEnabled() + ", can try c2c: " + this.outer.isCallBlocked(this.outer.phoneNumber));

        // With exactly one candidate, auto-apply enabled for the slot and a number not blocked,
        // the suggestion replaces phoneNumber and the pipeline advances at once.
        if ((this.outer.suggestions.size() == 1) && (AppContext2.getInst().getDialRuleManager().isAutoApplyForSlot(this.outer.callSlot)) && (!this.outer.isCallBlocked(this.outer.phoneNumber))) {
            this.outer.phoneNumber = this.outer.suggestions.get(0).mSuggestNumber;
            next();
        } else {
            if ((netCode != null) && (nationCode != null) && (!netCode.equals(nationCode))) {
                interRoaming = true;
            }
            // When the parsed international form equals extraInfo, the flag-false merge is
            // skipped.
            if ((this.outer.extraInfo != null) && (pn.getInternational().equals(this.outer.extraInfo))) {
                needConvert = false;
            }

            // Under international roaming, a number whose international form does not start with
            // "+86" keeps none of the first parse's suggestions. Only the needConvert merge below
            // can refill the list.
            if ((interRoaming) && (!pn.getInternational().startsWith("+86"))) {
                suggestions.clear();
            }
            if (needConvert) {
                suggestions.addAll(new PhoneNumber(this.outer.phoneNumber, false).getSuggestions());
            }

            //重新分组逻辑
            this.outer.suggestions = dedupeSuggestions(suggestions);
            this.outer.suggestions = applyRoamingNames(this.outer.suggestions);
            String netOperatorName = simManager.getNetworkOperatorName(this.outer.callSlot);
            // The all-source-1 check below runs unless the parsed number is local, the network
            // roams and the network operator name is non-empty.
            if (!pn.isFromLocal() || !inInterRoaming || TextUtils.isEmpty(netOperatorName)) {
                // drop the list when every suggestion comes from source 1, unless roaming internationally
                boolean inNotServiceLocal = false;
                Iterator sourceIterator = this.outer.suggestions.iterator();
                while (sourceIterator.hasNext()) {
                    DialSuggestion suggestion = (DialSuggestion) sourceIterator.next();
                    if (suggestion.mSource != 1) {
                        inNotServiceLocal = true;
                        break;
                    }
                }
                if (!inNotServiceLocal && !interRoaming) {
                    this.outer.suggestions.clear();
                }
            }
            // Outside international roaming, suggestions containing "+" are removed unless they
            // equal the dialed number. The iterator's remove() is used so the list can change
            // during the loop.
            if ((this.outer.suggestions.size() > 0) && (!interRoaming)) {
                Iterator suggestionIterator = this.outer.suggestions.iterator();
                while (suggestionIterator.hasNext()) {
                    DialSuggestion suggestion = (DialSuggestion) suggestionIterator.next();
                    if ((suggestion.mSuggestNumber.contains("+")) && (!suggestion.mSuggestNumber.equals(this.outer.phoneNumber))) {
                        suggestionIterator.remove();
                    }
                }
            }
            //处理suggestion
            switch (this.outer.suggestions.size()) {
                case 0:
                    break;
                // One candidate replaces the number unless the number is blocked. A blocked number
                // with auto-apply off still gets the title and a pending call; with auto-apply on,
                // nothing is set.
                case 1:
                    if (!this.outer.isCallBlocked(this.outer.phoneNumber)) {
                        this.outer.phoneNumber = this.outer.suggestions.get(0).mSuggestNumber;
                    } else if (!AppContext2.getInst().getDialRuleManager().isAutoApplyEnabled()) {
                        this.outer.displayResId = titleSource;
                        this.outer.isCallPending = true;
                    }
                    break;
                // Two or more candidates always set the title chosen above and mark the call
                // pending.
                default:
                    this.outer.displayResId = titleSource;
                    this.outer.isCallPending = true;
                    break;
            }
            DebugLog.logVerbose(CallDialer.class, "ip suggest count: " + this.outer.suggestions.size() + ", auto dial: " + AppContext2.getInst().getDialRuleManager().isAutoApplyEnabled() + ", can try c2c: " + this.outer.isCallBlocked(this.outer.phoneNumber));
            next();
        }
    }

    @Override
    public boolean shouldRun() {
        // The step needs bit 1 of callFlags clear and a number that is not special.
        // isSpecialNumber is evaluated once for the log and once more here.
        boolean needSecurityCheck = ((1 & this.outer.callFlags) == 0);
        DebugLog.logDebug("CallMaker", "flag, needIPAssist = " + needSecurityCheck);
        DebugLog.logDebug("CallMaker", "flag, isInNoSuggestionList(mTargetNumber) = " + isSpecialNumber(this.outer.phoneNumber));
        needSecurityCheck &= !isSpecialNumber(this.outer.phoneNumber);

        DebugLog.logDebug("CallMaker", "first, needIPAssist = " + needSecurityCheck);
        // When skipped, isSecurityChecked is cleared and the profile is not synced.
        if (!needSecurityCheck) {
            this.outer.isSecurityChecked = false;
        } else {
            // The sync runs before the saver-assist and exclude checks, so the current profile
            // already matches the slot's SIM operator when those queries are made.
            syncDialProfile();

            needSecurityCheck &= AppContext2.getInst().getDialRuleManager().isSaverAssistEnabledForSlot(this.outer.callSlot);

            needSecurityCheck &= !AppContext2.getInst().getDialRuleManager().hasExcludeFlag(this.outer.phoneNumber, this.outer.callSlot);

            // isSecurityChecked mirrors the final result, so it is true only when every check
            // passed.
            this.outer.isSecurityChecked = needSecurityCheck;

            DebugLog.logDebug("CallMaker", "needIPAssist = " + needSecurityCheck);
        }
        return needSecurityCheck;
    }
}
