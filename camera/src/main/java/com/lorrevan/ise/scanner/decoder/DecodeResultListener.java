package com.lorrevan.ise.scanner.decoder;

/**
 * the interface is listener of barcode decode
 *
 */

public interface DecodeResultListener {
	/**
	 * 检测到有效条码的回调接口
	 *
	 * @param result	解码结构体
	 */
	public void onDecodeResult(DecodeResult result);
}
