package com.lorrevan.ise.scanner.decoder;

/**
 * the class is class of decode result
 *
 */
public class DecodeResult {
    private byte[] barcodeData = null;      // barcode data
    private String symbology = "";          // barcode type
    private Integer reserved = 0;
    private Long reservedLong = 0L;
    private String decodeTime = "";

    /**
     * 构造函数,初始化共享成员变量
     *
     * @param barcodeData   条码数据
     * @param symbology     条码类型
     * @param time          解码使用时间
     */
    public DecodeResult(byte[] barcodeData, String symbology, String time) {
        // The array is stored as given, without copying.
        this.barcodeData = barcodeData;
        this.symbology = symbology;
        this.decodeTime = time;
    }

    private String decodeText() {
        try {
            // Bytes are read as GB2312 text; any failure gives an empty string.
            return new String(this.barcodeData, "GB2312");
        } catch (Exception ex) {
            return "";
        }
    }

    /**
     * 获取条码数据
     *
     * @return  条码数据
     */
    public byte[] getBarcodeData() {
        return this.barcodeData;
    }

    /**
     * 获取条码类型
     *
     * @return  条码类型
     */
    public String getSymbology() {
        return this.symbology;
    }

    /**
     * 获取解码耗时
     *
     * @return  解码耗时
     */
    public String getDecodeTime() {
        // Text such as "12ms", as built in CamDecodeAPI.scanner_decode.
        return this.decodeTime;
    }
}
