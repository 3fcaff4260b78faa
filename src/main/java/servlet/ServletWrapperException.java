package servlet;

import javax.servlet.Servlet;

/**
 * ServletWrapper 예외 정의
 * <p> RootCauseException을 상속받음
 */
public class ServletWrapperException extends RootCauseException {
    public Servlet servlet;
    /**
     * Set by which constructor runs, not by whether servlet is null.
     */
    public final boolean hasServlet;
    /**
     * 래퍼 에러 정보 + 에러를 낸 서블릿 정보를 담음
     * @param servlet 에러의 원인이 된 서블릿
     * @param condition 에러 정보 설명 메시지
     */
    public ServletWrapperException(Servlet servlet, String condition) {
        super(condition);
        this.servlet = servlet;
        this.hasServlet = true;
    }

    /**
     * errorMessageID is not stored; hasServlet is false even though a servlet is kept.
     */
    public ServletWrapperException(int errorMessageID, Servlet servlet, String optImutableMsg) {
        super(optImutableMsg);
        this.servlet = servlet;
        this.hasServlet = false;
    }

    /**
     * 에러 정보만을 담은 래퍼 예외처리
     * @param condition 에러 정보 설명 메시지
     */
    public ServletWrapperException(String condition) {
        // hasServlet is true here though servlet stays null.
        super(condition);
        this.hasServlet = true;
    }

    /**
     * The int argument is unused.
     */
    public ServletWrapperException(String message, int i) {
        super(message);
        this.hasServlet = false;
    }
}
