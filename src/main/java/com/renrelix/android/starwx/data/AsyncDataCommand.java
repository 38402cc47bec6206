package com.renrelix.android.starwx.data;

import com.renrelix.android.fw2.utils.Helper;
import com.renrelix.android.fw2.utils.NetworkHelper;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 异步数据执行命令
 */
public class AsyncDataCommand extends AbstractDataCommand<Object> {

    /**
     * With url, ua1 and params left unset, doInBackground sends no request and returns null.
     */
    public AsyncDataCommand() {
    }

    /**
     * constructor
     *
     * @param url       地址
     * @param ua1       用户标识
     * @param paramList 参数列表
     */
    public AsyncDataCommand(String url, String ua1,
                            List<NameValuePair> paramList) {
        super(url, ua1, paramList);
    }

    /**
     * constructor
     *
     * @param tag          命令标识
     * @param url          地址
     * @param ua1          用户标识
     * @param paramList    参数列表
     * @param callback     回调
     * @param extraObjects 其他对象
     */
    public AsyncDataCommand(int tag, String url, String ua1,
                            List<NameValuePair> paramList, CommandCallback<Object> callback,
                            Object... extraObjects) {
        super(tag, url, ua1, paramList, callback, extraObjects);
    }

    // ///////////////////////////////////////////////////////////////////////////
    // Override AsyncTask method
    // ///////////////////////////////////////////////////////////////////////////

    @Override
    protected Object doInBackground(Void... params) {
        // A request is posted only when url, the param list and ua1 are all non-empty. Otherwise
        // nothing is sent and null becomes the result. This also covers an empty param list.
        if (Helper.isNotEmpty(getUrl()) && Helper.isNotEmpty(getParamsList())
                && Helper.isNotEmpty(getUseragent1())) {
            // This runs on the AsyncTask worker thread.
            return NetworkHelper.sendHttpPostString(getUrl(),
                    getParamsList(), getUseragent1());
        }
        return null;
    }

    @Override
    protected void onPostExecute(Object result) {
        // This runs on the UI thread. The callback is optional; when it is null, the result is
        // dropped.
        super.onPostExecute(result);
        if (Helper.isNotNull(getCallback())) {
            getCallback().onCommandCallback(getTag(), result, getExtraObjects());
        }
    }

    // ///////////////////////////////////////////////////////////////////////////
    // Public method
    // ///////////////////////////////////////////////////////////////////////////

    /**
     * 异步请求(无回调)
     *
     * @param url        地址
     * @param ua1        用户标识
     * @param paramsList 参数列表
     * @return 异步数据命令
     */
    public static AsyncDataCommand post(String url,
                                        String ua1, List<NameValuePair> paramsList) {
        // Tag 0 with a null callback means nobody receives the response.
        AsyncDataCommand asyncDataCommand = new AsyncDataCommand(
                0, url, ua1, paramsList, null);
        // An AsyncTask can be executed only once, so every request builds a new command.
        asyncDataCommand.execute();
        return asyncDataCommand;
    }

    /**
     * 异步请求结果
     *
     * @param tag          命令标识
     * @param url          地址
     * @param ua1          用户标识
     * @param paramsList   参数列表
     * @param callback     回调
     * @param extraObjects 其他对象
     * @return 异步数据命令
     */
    public static AsyncDataCommand postForResult(int tag, String url,
                                                 String ua1, List<NameValuePair> paramsList,
                                                 CommandCallback<Object> callback, Object... extraObjects) {
        AsyncDataCommand asyncDataCommand = new AsyncDataCommand(tag, url, ua1,
                paramsList, callback, extraObjects);
        asyncDataCommand.execute();
        return asyncDataCommand;
    }
}
