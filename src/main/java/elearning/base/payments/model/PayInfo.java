package elearning.base.payments.model;

import java.util.List;

/**
 * The pay status of the user: an element of the Data array of the pay info reply.
 */
public class PayInfo {
	private boolean IsPaid;
	private List<PayType> PayTypeList;

	public boolean isPaid() {
		return IsPaid;
	}

	public List<PayType> getPayTypeList() {
		return PayTypeList;
	}
}
