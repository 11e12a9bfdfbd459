/*
 * Stand-in for the SMS billing service: no payment can be made here, so every request is answered
 * unpaid (result 2) for the item that was requested, and no billing screen is ever shown.
 */
package android.pay;

public final class PayManagerImpl implements PayManager {
    private int result;
    private int item = -1;

    @Override
    public void request(int item) {
        this.item = item;
        this.result = 2;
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
