package com.solvira.mytrot_msub.util;

/**
 * Fixed codes the app sends to the server, with the labels shown for them.
 */
public class CodeUtil {

    public static class Code {
        public final int code;
        public final String codeName;

        public Code(int code, String codeName) {
            this.code = code;
            this.codeName = codeName;
        }
    }

    // 게시글 신고 사유
    public static Code[] codeReportBoardArr = {
            new Code(1, "다른 가수 비난"),
            new Code(2, "욕설 및 불쾌한 내용"),
            new Code(3, "관련 없는 광고성 내용"),
            new Code(4, "음란하거나 선정적 내용"),
            new Code(5, "기타 부적절한 내용"),
    };

    public static int getReportBoardCode(int index) {
        // An out-of-range index yields 0, which no entry uses; e.g. index 5 gives 0, index 0 gives
        // 1.
        if (index < 0 || index >= codeReportBoardArr.length) return 0;
        return codeReportBoardArr[index].code;
    }

    // 더보기 화면의 쿠팡 웹 배너
    public static String getCoupangUrl() {
        // Returns an HTML anchor rather than a bare URL.
        return "<a href=\"https://www.coupang.com\">쿠팡</a>";
    }
}
