/*
 * Stand-in for the SMS billing service that the game was built against. The real service is not
 * rebuilt here; see PayManagerImpl.
 */
package android.pay;

/**
 * A purchase request and its outcome: result 0 while nothing is pending, 1 paid, 2 not paid.
 */
public interface PayManager {
    void request(int item);

    int getResult();

    int getItem();

    void reset();

    boolean isShowing();
}
