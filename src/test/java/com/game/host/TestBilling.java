package com.game.host;

import android.pay.PayManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Billing for tests: answers every request with the given result (1 paid, 2 not paid) and keeps
 * the items asked for.
 */
public final class TestBilling implements PayManager {
    public final List<Integer> requests = new ArrayList<>();
    private final int answer;
    private volatile int item = -1;
    private volatile int result;

    public TestBilling(int answer) {
        this.answer = answer;
    }

    /**
     * Reports item as just answered, as when the player has paid for it outside the game.
     */
    public TestBilling answered(int item) {
        this.item = item;
        result = answer;
        return this;
    }

    @Override
    public void request(int item) {
        requests.add(item);
        answered(item);
    }

    @Override
    public int getResult() {
        return result;
    }

    @Override
    public int getItem() {
        return item;
    }

    @Override
    public void reset() {
        result = 0;
        item = -1;
    }

    @Override
    public boolean isShowing() {
        return false;
    }
}
