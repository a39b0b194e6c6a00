package elearning.base.payments.model;

/**
 * One way to pay; type 2 is the activation code.
 */
public class PayType {
	private int TypeId;

	public int getTypeId() {
		return TypeId;
	}
}
