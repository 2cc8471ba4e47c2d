package com.daltedex.smartdialer.attached;

import android.os.Bundle;

import com.daltedex.smartdialer.TPBaseActivity;

import java.util.Observable;
import java.util.Observer;

/**
 * Base of the skinned screens: it hears of skin changes while it lives (onSkinChanged, which the
 * screens override), and tells its lifetime observers "activity_status_on_destroy" when it ends.
 */
public class TSkinActivity extends TPBaseActivity implements SkinManager.OnSkinChangedListener {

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
