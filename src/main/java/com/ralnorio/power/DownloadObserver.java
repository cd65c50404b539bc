package com.ralnorio.power;

import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.ralnorio.common.config.SdkConfig;
import com.ralnorio.common.config.StrategyConst;
import com.ralnorio.common.refer.ReferHolder;
import com.ralnorio.common.utils.Logger;
import com.ralnorio.common.utils.SharedPrefUtil;
import com.teltator.PowerService;

import java.util.List;

/**
 * The context field is the SDK's context from SDK.init. onChange uses it for preferences and for
 * starting the service.
 */
public final class DownloadObserver extends ContentObserver {

    Context context;

    public DownloadObserver(Handler handler) {
        super(handler);
        context = SdkConfig.getInstance().getContext();
    }

    @Override
    public boolean deliverSelfNotifications() {
        return super.deliverSelfNotifications();
    }

    /**
     * Intentionally empty: only the Uri overload below acts on changes.
     */
    @Override
    public void onChange(boolean selfChange) {
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        if (uri == null) {
            return;
        }
        try {
            super.onChange(selfChange,uri);
            if(SdkConfig.downloadMonitorState == StrategyConst.STATE_OFF){
                return;
            }
            Logger.info("down","onChange uri:" + uri.toString());
            List<String> paths = uri.getPathSegments();
            if(paths == null || paths.size() <= 0){
                return;
            }
            // The last segment must be a numeric download id. Segments containing "down" are
            // skipped. Other non-numeric values throw NumberFormatException, which the outer catch
            // absorbs.
            String lastPath = paths.get(paths.size() - 1);
            if(TextUtils.isEmpty(lastPath)){
                return;
            }
            if(lastPath.contains("down")){
                return ;
            }
            int downId = Integer.parseInt(lastPath);
            // Only the first change for an id passes. The id is saved before the service starts,
            // so repeat callbacks for it stop here. Negative or unknown ids are dropped without
            // saving.
            int lastDownId = SharedPrefUtil.getInt(context,StrategyConst.SP_NAME,"downId",-1);
            if(downId == lastDownId){
                return;
            }
            if (downId < 0) {
                return;
            }
            if (!ReferHolder.getInstance().hasDownload(lastPath)) {
                return;
            }
            SharedPrefUtil.putInt(context,StrategyConst.SP_NAME,"downId",downId);
            Intent i = new Intent();
            i.putExtra("CMD",StrategyConst.Cmd.DOWNLOAD_CHANGE);
            i.putExtra("id",downId);
            // If a direct startService throws, the same command intent is sent through
            // ServiceStarter.
            try {
                i.setClass(context, PowerService.class);
                context.startService(i);
            } catch (Throwable e) {
                ServiceStarter.getInstance(context).startCommand(context, StrategyConst.Cmd.DOWNLOAD_CHANGE, i);
            }

        } catch (Exception e) {
        } catch(Error e2){
        }

    }
}
