/*
 * Each request reports back through an IDRCallBack, with either the data or a failure message.
 */
package com.zalriria.android.marketgames.dfw.wares;

/**
 * What the engine asks of the app: the scene data and a roll.
 */
public interface IDataRequest {
    void reqGameSceneCfg(IDRCallBack<IBoGameData> callBack);

    void reqRock(IDRCallBack<IBoDiceResult> callBack);

    interface IDRCallBack<T> {
        void onSuccess(T data);

        void onFailed(String message);
    }
}
