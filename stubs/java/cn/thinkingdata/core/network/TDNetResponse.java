// Stand-in for the ThinkingData SDK core's TDNetResponse (not served): status code, body text, headers and
// the error text of one HTTP exchange.
package cn.thinkingdata.core.network;

import java.util.List;
import java.util.Map;

public class TDNetResponse {
    public int statusCode;
    public String responseData;
    public Map<String, List<String>> responseHeaders;
    public String msg;
}
