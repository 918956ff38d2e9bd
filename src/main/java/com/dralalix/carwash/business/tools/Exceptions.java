package com.dralalix.carwash.business.tools;

public class Exceptions {

    /**
     * 空指针异常
     *
     * @param message 异常信息
     */
    public static void nullPointer(String message) {
        throw new NullPointerException(message);
    }

    /*非法参数异常
      @param message 异常信息*/
    public static void illegalArgument(String message) {
        throw new IllegalArgumentException(message);
    }

}
