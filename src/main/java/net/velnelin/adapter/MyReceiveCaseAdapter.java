/*
 * Lists the cases the logged-in user has received or bid on, page by page, and lets the user who
 * won a case cancel it or mark it done. The base adapter calls requestData to fetch a page and
 * createView to bind rows. Each row view keeps a ViewHolder in its tag. init uses the case's
 * receiving user and status to decide whether the two buttons show and which status text appears.
 * All clicks go to the holder's onClick, which opens the case detail screen or a confirm dialog
 * whose request reloads the list through refreshUp on success.
 */
package net.velnelin.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;

import net.velnelin.CampusApplication;
import net.velnelin.ImageLoaderUtils;
import net.velnelin.R;
import net.velnelin.activity.cases.CaseDetailActivity;
import net.velnelin.dialog.CancelPublishDialog;
import net.velnelin.dialog.ConfirmFinishDialog;
import net.velnelin.entity.CaseType;
import net.velnelin.entity.Cases;
import net.velnelin.entity.Fields;
import net.velnelin.entity.FlowType;
import net.velnelin.network.BaseHeader;
import net.velnelin.network.BaseSequenceType;
import net.velnelin.network.NetworkRequest;
import net.velnelin.view.RoundImageView;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Binds only rows of Cases; paging, the context field and refreshUp come from BaseListViewAdapter.
 */
public class MyReceiveCaseAdapter extends BaseListViewAdapter<Cases> {

    public MyReceiveCaseAdapter(PullToRefreshAdapterViewBase refreshView, Context context) {
        super(refreshView, context);
    }

    @Override
    public View createView(int position, Cases entity, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Inflates a new row only when no recycled view is offered, and keeps its holder in the
        // tag so a reused row skips the findViewById lookups. The row layout is
        // my_publish_cased_item, the same layout the publish list uses.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.my_publish_cased_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Rebinds on both paths, so a reused row shows only the new entity.
        holder.init(entity);
        return convertView;
    }

    @Override
    protected Call<BaseSequenceType<Cases>> requestData(int page, retrofit2.Callback<BaseSequenceType<Cases>> callback) {
        // Passes the logged-in user's id twice, as the last two arguments of myReceiveCases. It
        // enqueues the call and then returns it to the base adapter. getLoginUser must not be null
        // here.
        Call<BaseSequenceType<Cases>> call = NetworkRequest.getInstance().myReceiveCases(page, Fields.PAGE_SIZE, CampusApplication.getInstance().getLoginUser().getId(),
                CampusApplication.getInstance().getLoginUser().getId());
        call.enqueue(callback);
        return call;
    }

    /**
     * One instance per row view. It listens for clicks on the row and both buttons, and works on
     * whichever case init stored last.
     */
    private class ViewHolder implements View.OnClickListener {

        private RoundImageView picture;
        private TextView caseName;
        private TextView caseMoney;
        private TextView caseReward;
        private TextView status;
        private TextView cancel;
        /**
         * Bound to the layout's operator view, so onClick matches this button by R.id.operator.
         */
        private TextView complete;
        private Cases cases;
        private TextView date;
        private View view;
        private ImageView category;

        public ViewHolder(View view) {
            this.view = view;
            picture = (RoundImageView) view.findViewById(R.id.picture);
            caseName = (TextView) view.findViewById(R.id.case_name);
            cancel = (TextView) view.findViewById(R.id.cancel);
            cancel.setOnClickListener(this);
            complete = (TextView) view.findViewById(R.id.operator);
            complete.setOnClickListener(this);
            date = (TextView) view.findViewById(R.id.datetime);
            caseMoney = (TextView) view.findViewById(R.id.case_money);
            caseReward = (TextView) view.findViewById(R.id.case_reward);
            category = (ImageView) view.findViewById(R.id.category);
            status = (TextView) view.findViewById(R.id.status);
            view.setOnClickListener(this);
        }


        public void init(Cases cases) {
            this.cases = cases;
            ImageLoaderUtils.initImageView(picture, cases.getFaceImage());
            caseName.setText(cases.getName());
            // A zero principal hides the principal line, any other shows it. The text is still set either way.
            caseMoney.setVisibility(cases.getPrincipal() == 0 ? View.GONE : View.VISIBLE);
            caseMoney.setText("本金：￥" + cases.getPrincipal());
            caseReward.setText("赏金：￥" + cases.getExtra());

            // Only the winning bidder may cancel or complete the case
            if (cases.getReceiveUser() == CampusApplication.getInstance().getLoginUser().getId()) {
                // Even for the winner, the buttons appear only in BID. For example, once the
                // status moves to COMPLETE, the cancel button becomes INVISIBLE and the complete
                // button becomes GONE.
                if (Integer.parseInt(cases.getStatus()) == FlowType.BID.type) {
                    cancel.setVisibility(View.VISIBLE);
                    cancel.setText("取消任务");

                    complete.setVisibility(View.VISIBLE);
                    complete.setText("任务完成");
                } else {
                    cancel.setVisibility(View.INVISIBLE);
                    complete.setVisibility(View.GONE);
                }
            } else {
                // When another user received the case, both buttons stay hidden whatever its
                // status.
                complete.setVisibility(View.GONE);
                cancel.setVisibility(View.INVISIBLE);

            }

            date.setText("接收时间：" + cases.getCreateTime());
            updateStatus(status, cases);
            updateCategory(category, cases);
        }

        /**
         * ING shows "竞标中" to every viewer. For any other status, a case received by someone else
         * shows "未中标". For the receiving user, each listed status gets its own label, and an
         * unlisted one leaves the text empty. A non-numeric status makes Integer.parseInt throw.
         */
        private void updateStatus(TextView textView, Cases cases) {
            String status = "";
            if (Integer.parseInt(cases.getStatus()) == FlowType.ING.type) {
                status = "竞标中";
            } else {
                if (cases.getReceiveUser() == CampusApplication.getInstance().getLoginUser().getId()) {

                    if (Integer.parseInt(cases.getStatus()) == FlowType.BID.type) {
                        status = "已中标";
                    } else if (Integer.parseInt(cases.getStatus()) == FlowType.COMPLETE.type) {
                        status = "待确认完成";
                    } else if (Integer.parseInt(cases.getStatus()) == FlowType.CANCELED.type) {
                        status = "已取消";
                    } else if (Integer.parseInt(cases.getStatus()) == FlowType.CANCEL.type) {
                        status = "待确认取消";
                    } else if (Integer.parseInt(cases.getStatus()) == FlowType.CONFIRM.type) {
                        status = "已完成";
                    } else if (Integer.parseInt(cases.getStatus()) == FlowType.COMMENT.type) {
                        status = "已评价";
                    }
                } else {
                    status = "未中标";
                }
            }

            textView.setText(status);
        }


        /**
         * Parses the type string and compares it with CaseType ordinals, so server type numbers
         * must follow the enum order. Unmatched numbers show other_flag.
         */
        private void updateCategory(ImageView imageView, Cases cases) {
            int type = Integer.parseInt(cases.getType());
            int resId = R.mipmap.other_flag;
            if (type == CaseType.BUY.ordinal()) {
                resId = R.mipmap.replace_buy;
            } else if (type == CaseType.WORK.ordinal()) {
                resId = R.mipmap.work_flag;
            } else if (type == CaseType.CONSULT.ordinal()) {
                resId = R.mipmap.consult_flag;
            } else if (type == CaseType.USED.ordinal()) {
                resId = R.mipmap.used_flag;
            } else if (type == CaseType.ACTIVITY.ordinal()) {
                resId = R.mipmap.activity_flag;
            }
            imageView.setImageResource(resId);
        }

        private void updateCaseProcess(ImageView imageView, Cases cases) {
            int resId = R.mipmap.case_ing;
            if (Integer.parseInt(cases.getStatus()) == FlowType.ING.type) {
                resId = R.mipmap.case_ing;
            } else {
                if (cases.getReceiveUser() == CampusApplication.getInstance().getLoginUser().getId()) {
                    if (Integer.parseInt(cases.getStatus()) == FlowType.BID.type || Integer.parseInt(cases.getStatus()) == FlowType.CANCEL.type) {
                        resId = R.mipmap.case_biding;
                    } else if (Integer.parseInt(cases.getStatus()) == FlowType.COMPLETE.type || Integer.parseInt(cases.getStatus()) == FlowType.CONFIRM.type) {
                        resId = R.mipmap.case_bided;
                    } else if (Integer.parseInt(cases.getStatus()) == FlowType.CANCELED.type) {
                        resId = R.mipmap.case_cancel;
                    }
                } else {
                    resId = R.mipmap.case_unbid;
                }
            }

            imageView.setImageResource(resId);
        }

        @Override
        public void onClick(View v) {
            // Both buttons are hidden unless the viewer won the case and it is in BID, and hidden
            // views take no taps, so the two dialogs open only from that state. Here the operator
            // button always means complete; it does not branch on status. Any other view, the row
            // itself, opens the detail screen with the case id under "case_extra".
            if (v.getId() == R.id.cancel) {
                cancelPublish();
            } else if (v.getId() == R.id.operator) {
                confirmCase();
            } else {
                Intent intent = new Intent(v.getContext(), CaseDetailActivity.class);
                intent.putExtra("case_extra", cases.getId());
                v.getContext().startActivity(intent);
            }
        }

        /**
         * Once the user confirms in ConfirmFinishDialog, sends cancelPublish with 1, the case id
         * and the logged-in user's id. Success shows a toast and reloads the list through
         * refreshUp. A null response, a null body, a false state or a network failure all show the
         * same failure toast.
         */
        private void confirmCase() {
            ConfirmFinishDialog dialog = new ConfirmFinishDialog(context);
            dialog.setOnClickListener(new ConfirmFinishDialog.OnConfirmClickListener() {
                @Override
                public void confirm() {
                    Call<BaseHeader> call = NetworkRequest.getInstance().cancelPublish(cases.getId(), 1, CampusApplication.getInstance().getLoginUser().getId());
                    call.enqueue(new retrofit2.Callback<BaseHeader>() {
                        @Override
                        public void onResponse(Call<BaseHeader> call, Response<BaseHeader> response) {
                            if (response == null || response.body() == null || !response.body().state) {
                                Toast.makeText(context, "确认失败", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(context, "确认成功", Toast.LENGTH_SHORT).show();
                                refreshUp();
                            }
                        }

                        @Override
                        public void onFailure(Call<BaseHeader> call, Throwable t) {
                            Toast.makeText(context, "确认失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            });
            dialog.show();
        }

        /**
         * Once the user confirms in CancelPublishDialog, sends cancelPublish with 2, the case id
         * and the logged-in user's id. Only a non-null body whose state is true counts as success
         * and reloads the list. Every other outcome, including onFailure, shows the failure toast
         * and leaves the rows unchanged.
         */
        private void cancelPublish() {
            CancelPublishDialog dialog = new CancelPublishDialog(context);
            dialog.setOnClickListener(new CancelPublishDialog.OnConfirmClickListener() {
                @Override
                public void confirm() {
                    Call<BaseHeader> call = NetworkRequest.getInstance().cancelPublish(cases.getId(), 2, CampusApplication.getInstance().getLoginUser().getId());
                    call.enqueue(new retrofit2.Callback<BaseHeader>() {
                        @Override
                        public void onResponse(Call<BaseHeader> call, Response<BaseHeader> response) {
                            if (response == null || response.body() == null || !response.body().state) {
                                Toast.makeText(context, "取消失败,请联系管理员", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(context, "取消成功", Toast.LENGTH_SHORT).show();
                                refreshUp();
                            }
                        }

                        @Override
                        public void onFailure(Call<BaseHeader> call, Throwable t) {
                            Toast.makeText(context, "取消失败,请联系管理员", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            });
            dialog.show();
        }

    }
}
