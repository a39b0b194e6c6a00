package elearning.base.payments.model;

/**
 * The Data object of the activation and order status replies.
 */
public class ResultInfo {
	private boolean ActiveResult;
	private String ErrorMessage;
	private int OrderStatus;

	public boolean isActiveResult() {
		return ActiveResult;
	}

	public String getErrorMessage() {
		return ErrorMessage;
	}

	public int getOrderStatus() {
		return OrderStatus;
	}
}
