/*
 * Login, activation-code and order-status requests that a login controller must handle.
 */
package elearning.base.login.logic;

import android.os.Bundle;

public interface ILoginControler {
    void login(String studentId, String password);

    void activateCode(Bundle result);

    void checkOrderStatus(Bundle result);
}
