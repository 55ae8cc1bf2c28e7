/*
 * Defines integer constants: recognition PIDs and parameter-type codes, each code naming a PID
 * together with a VAD touch, DNN or endpoint-timeout setting.
 */
package com.bribenix.voice.recog;

public class InputParamsConstant {
    public static final int PID_MAND_SEARCH_NOPUNC_SUPPORT = 15361;//支持输入联想不支持标点符号
    public static final int PID_MAND_INPUT_SPUNC_UNSUPPORT = 15372;

    public static final int PID_MAND_SEARCH_SPUNC_UNSUPPORT = 15362;//支持输入联想,不支持标点符号
    public static final int PID_MAND_INPUT_PUNC_UNSUPPORT = 1537;//其他语音输入模型
    public static final int PID_MAND_SEARCH_NOPUNC_UNSUPPORT = 1536;//其他语音搜索模型

    //PID 和 参数值变量
    public static final int PARAMS_TYPE_1536_VAD_DNN = 0;//输入法1536语音搜索vad-dnn
    public static final int PARAMS_TYPE_1536_VAD_TOUCH = 1;//输入法1536语音搜索vad-touch
    public static final int PARAMS_TYPE_1536_VAD_ENDPOINT_TIMEOUT = 2; //输入法1536语音搜索VAD-ENDPOINT-TIMEOUT
    public static final int PARAMS_TYPE_15362_VAD_TOUCH = 3;//输入法15362语音搜索vad-touch
    public static final int PARAMS_TYPE_15362_VAD_ENDPOINT_TIMEOUT = 4; //输入法15362语音搜索VAD-ENDPOINT-TIMEOUT
    public static final int PARAMS_TYPE_15372_VAD_TOUCH = 5;//输入法15372语音搜索vad-touch
    public static final int PARAMS_TYPE_15372_VAD_ENDPOINT_TIMEOUT = 6; //输入法15372语音搜索VAD-ENDPOINT-TIMEOUT
}
