package com.daltedex.smartdialer.attached;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.daltedex.smartdialer.model.AppContext2;

import java.util.Observable;
import java.util.Observer;

/**
 * Base of the skinned screens, a FragmentActivity (the web search pages hold their pages in
 * fragments): it hears of skin changes while it lives (onSkinChanged, which the
 * screens override), and tells its lifetime observers "activity_status_on_destroy" when it ends.
 */
public class TSkinActivity extends FragmentActivity implements SkinManager.OnSkinChangedListener {

    private final LifeTime lifeTime = new LifeTime();

    static class LifeTime extends Observable {
        void notifyStatus(String status) {
            setChanged();
            notifyObservers(status);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppContext2.ensureInit(getApplicationContext());
        SkinManager.getInstance().addSkinChangedListener(this);
    }

    @Override
    protected void onDestroy() {
        SkinManager.getInstance().removeSkinChangedListener(this);
        lifeTime.notifyStatus("activity_status_on_destroy");
        lifeTime.deleteObservers();
        super.onDestroy();
    }

    @Override
    public void onSkinChanged(String skinPackage) {
    }

    public void addLifeTimeObserver(Observer observer) {
        lifeTime.addObserver(observer);
    }

    public void deleteLifeTimeObserver(Observer observer) {
        lifeTime.deleteObserver(observer);
    }
}
