package com.renrelix.android.starwx.data;

import android.os.AsyncTask;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 数据执行命令基类
 */
public abstract class AbstractDataCommand<T> extends AsyncTask<Void, Void, T> {

    private int mTag;
    private String mUrl;
    private String mUseragent1;
    private List<NameValuePair> mParamsList;
    private CommandCallback<T> mCallback;
    private Object[] mExtraObjects;

    public AbstractDataCommand() {
    }

    public AbstractDataCommand(String url, String ua1, List<NameValuePair> paramList) {
        this(0, url, ua1, paramList, null);
    }

    public AbstractDataCommand(int tag, String url, String ua1, List<NameValuePair> paramList,
            CommandCallback<T> callback, Object... extraObjects) {
        mTag = tag;
        mUrl = url;
        mUseragent1 = ua1;
        mParamsList = paramList;
        mCallback = callback;
        mExtraObjects = extraObjects;
    }

    public int getTag() {
        return mTag;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getUseragent1() {
        return mUseragent1;
    }

    public List<NameValuePair> getParamsList() {
        return mParamsList;
    }

    public CommandCallback<T> getCallback() {
        return mCallback;
    }

    public Object[] getExtraObjects() {
        return mExtraObjects;
    }

    /**
     * 命令执行结果回调
     */
    public interface CommandCallback<T> {
        boolean onCommandCallback(int tag, T result, Object... extraObjects);
    }
}
