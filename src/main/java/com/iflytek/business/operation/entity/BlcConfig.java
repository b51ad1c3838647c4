package com.iflytek.business.operation.entity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/** 获取配置*/
public class BlcConfig {
    
    /** 配置文件路径 */
    public static final String CONFIG_FILE = "/sdcard/iFlytekIME.cfg";

    /** 执行时是否为后台执行标志位 */
    protected static final String BLC_BACKGROUND = "BlcBackground";
    
    /** 执行时是否为后台执行*/
    protected static boolean mBlcBackground = true;
    
    /**
     * 读取输入法配置文件
     * @return 配置文件内容，按行分割；文件不存在时返回null
     */
    protected static String[] getImeConfig() {
        // Stays null when the file does not exist, which initBlcConfig treats as no configuration.
        String imeConfig[] = null;

        File imeFile = new File(CONFIG_FILE);
        if (imeFile.exists()) {

            // At most the first 1024 bytes are read. Unused bytes stay zero and end up on the last
            // line, where trim() removes them before parsing.
            byte[] buffer = new byte[1024];

            try {
                FileInputStream fin = new FileInputStream(imeFile);
                fin.read(buffer);
                fin.close();
            } catch (FileNotFoundException e) {

                e.printStackTrace();
            } catch (IOException e) {

                e.printStackTrace();
            }

            // Lines end in CRLF or a bare LF.
            imeConfig = new String(buffer).split("\r?\n");
        }

        return imeConfig;
    }
    
    /**
     * 根据配置文件初始化配置
     */
    public static void initBlcConfig() {

        String imeConfig[] = getImeConfig();
        if (imeConfig != null) {
            for (int i = 0; i < imeConfig.length; i++) {
                boolean isMatch;

                // Every line holding the key and "=" is applied, so the last one wins. A value of
                // 1 sets background mode and any other integer clears it. A line with a
                // non-numeric value is skipped.
                if ((-1 != (imeConfig[i].indexOf(BlcConfig.BLC_BACKGROUND)))
                        && (-1 != imeConfig[i].indexOf("="))) {
                    try {
                        int value = Integer.valueOf(
                                imeConfig[i].substring(imeConfig[i].indexOf("=") + 1)
                                        .trim())
                                .intValue();
                        isMatch = (value == 1) ? true : false;
                        BlcConfig.setBlcBackground(isMatch);
                    } catch (NumberFormatException e) {
                    }
                }
            }
        }
    }
    
    public static boolean isBlcBackground() {
        return mBlcBackground;
    }
    
    public static void setBlcBackground(boolean blcBackground) {
        mBlcBackground = blcBackground;
    }
}
