package com.daltedex.smartdialer.model;

import com.daltedex.smartdialer.model.rules.DialProfile;
import com.daltedex.smartdialer.utils.PrefUtil;

import java.util.HashMap;
import java.util.concurrent.Callable;

/**
 * Builds the dial profiles for DialAssistantSettings' profile cache: the built-in, custom and
 * operator profiles, each handed to the engine and keyed by its id. The current profile id is
 * restored from RULE_CURRENT_PROFILE (-1 when none was chosen).
 */
class DialProfileLoader implements Callable<HashMap<Integer, DialProfile>> {
    final DialAssistantSettings owner;

    DialProfileLoader(DialAssistantSettings owner) {
        this.owner = owner;
    }

    @Override
    public HashMap<Integer, DialProfile> call() throws Exception {
        HashMap<Integer, DialProfile> profiles = new HashMap<Integer, DialProfile>();
        DialProfile[] all = { owner.createDefaultProfile(), owner.loadCustomProfile(),
                owner.createCmccProfile(), owner.createUnicomProfile(), owner.createCtcProfile() };
        for (DialProfile profile : all) {
            profiles.put(profile.getId(), profile);
            owner.addProfile(profile);
        }
        if (owner.currentProfileId == null) {
            owner.currentProfileId = PrefUtil.getKeyInt("RULE_CURRENT_PROFILE", -1);
        }
        return profiles;
    }
}
