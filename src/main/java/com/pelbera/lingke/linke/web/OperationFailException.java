/*
 * Unchecked exception used by this package's request classes for network and parse failures.
 * Callers therefore catch it without any declared throws.
 */
package com.pelbera.lingke.linke.web;

/**
 * 后台服务器数据获取失败时抛出此异常
 */
public class OperationFailException extends RuntimeException {
	private static final long serialVersionUID = -1681322131473349650L;

	public OperationFailException() {
		super();
	}

	public OperationFailException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public OperationFailException(String detailMessage) {
		super(detailMessage);
	}

	public OperationFailException(Throwable throwable) {
		super(throwable);
	}
}
