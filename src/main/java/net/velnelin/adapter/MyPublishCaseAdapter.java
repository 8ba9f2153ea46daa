/*
 * Lists the cases the logged-in user has published, one page at a time, and lets that user act on
 * each case according to its flow status. The base adapter calls requestData with a page number to
 * fetch rows, and createView to bind each row. createView reuses a ViewHolder kept in the row
 * view's tag and calls init, which sets the cancel button, the operator button, the status text
 * and the category icon from the case's numeric status and type strings. Clicks on the row, the
 * cancel button and the operator button all go to the holder's onClick. Depending on the status,
 * onClick opens another screen, starts a payment, or shows a confirm dialog whose server request
 * reloads the list through refreshUp on success.
 */
package net.velnelin.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dr.pay.common.OnPayListener;
import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;

import net.velnelin.CampusApplication;
import net.velnelin.ImageLoaderUtils;
import net.velnelin.R;
import net.velnelin.activity.cases.CaseDetailActivity;
import net.velnelin.activity.cases.SelectBidPersonActivity;
import net.velnelin.activity.my.LookCommentActivity;
import net.velnelin.dialog.CancelPublishDialog;
import net.velnelin.dialog.ConfirmFinishDialog;
import net.velnelin.entity.CaseType;
import net.velnelin.entity.Cases;
import net.velnelin.entity.Fields;
import net.velnelin.entity.FlowType;
import net.velnelin.network.BaseHeader;
import net.velnelin.network.BaseSequenceType;
import net.velnelin.network.NetworkRequest;
import net.velnelin.pay.MobilePay;
import net.velnelin.view.RoundImageView;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Only binds rows of Cases; the list data, paging, the context field and refreshUp come from
 * BaseListViewAdapter.
 */
public class MyPublishCaseAdapter extends BaseListViewAdapter<Cases> {

    public MyPublishCaseAdapter(PullToRefreshAdapterViewBase refreshView, Context context) {
        super(refreshView, context);
    }

    @Override
    public View createView(int position, Cases entity, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A null convertView means there is no recycled row, so a new row is inflated and its
        // holder is stored in the tag. A recycled row already carries its holder, so findViewById
        // runs once per row view and not once per bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.my_publish_cased_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // init runs on both paths, so a recycled holder is rebound to the new entity and
        // overwrites everything the previous case showed.
        holder.init(entity);
        return convertView;
    }

    @Override
    protected Call<BaseSequenceType<Cases>> requestData(int page, retrofit2.Callback<BaseSequenceType<Cases>> callback) {
        // Requests one page of Fields.PAGE_SIZE cases published by the logged-in user, so
        // getLoginUser must not be null when the list loads. The call is enqueued here and also
        // handed back to the base adapter.
        Call<BaseSequenceType<Cases>> call = NetworkRequest.getInstance().myPublishCases(page, Fields.PAGE_SIZE, CampusApplication.getInstance().getLoginUser().getId());
        call.enqueue(callback);
        return call;
    }

    /**
     * Holds one row's views and the case the row currently shows. The same instance listens for
     * clicks on the row and on both buttons, so onClick acts on this.cases, which init replaces
     * each time the row is reused.
     */
    private class ViewHolder implements View.OnClickListener {

        private RoundImageView picture;
        private TextView caseName;
        private TextView caseMoney;
        private TextView caseReward;
        private TextView status;
        private TextView cancel;
        private TextView operator;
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
            operator = (TextView) view.findViewById(R.id.operator);
            operator.setOnClickListener(this);
            date = (TextView) view.findViewById(R.id.datetime);
            caseMoney = (TextView) view.findViewById(R.id.case_money);
            caseReward = (TextView) view.findViewById(R.id.case_reward);
            category = (ImageView) view.findViewById(R.id.category);
            status = (TextView) view.findViewById(R.id.status);
            view.setOnClickListener(this);
        }

        /**
         * Maps the numeric status string to its label. A status that matches none of the listed
         * FlowType values leaves the label empty, and a non-numeric status makes Integer.parseInt
         * throw NumberFormatException.
         */
        private void updateStatus(TextView textView, Cases cases) {
            String text = "";
            int status = Integer.parseInt(cases.getStatus());
            if (status == FlowType.COMPLETE.type) {
                text = "待确认完成";
            } else if (status == FlowType.CONFIRM.type) {
                text = "已完成";
            } else if (status == FlowType.CANCELED.type) {
                text = "已取消";
            } else if (status == FlowType.ING.type) {
                text = "竞标中";
            } else if (status == FlowType.CANCEL.type) {
                text = "待确认取消";
            } else if (status == FlowType.BID.type) {
                text = "已中标";
            } else if (status == FlowType.NOPAY.type) {
                text = "待支付";
            } else if (status == FlowType.COMMENT.type) {
                text = "已评价";
            }

            textView.setText(text);
        }

        private void updateCaseProcess(ImageView imageView, Cases cases) {
            int res = -1;
            int status = Integer.parseInt(cases.getStatus());
            if (status == FlowType.COMPLETE.type || status == FlowType.CONFIRM.type) {
                res = R.mipmap.case_bided;
            } else if (status == FlowType.CANCELED.type) {
                res = R.mipmap.case_cancel;
            } else if (status == FlowType.ING.type) {
                res = R.mipmap.case_ing;
            }

            if (res == -1) {
                imageView.setVisibility(View.INVISIBLE);
            } else {
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageResource(res);
            }

        }

        public void init(Cases cases) {
            this.cases = cases;
            ImageLoaderUtils.initImageView(picture, cases.getFaceImage());
            caseName.setText(cases.getName());
            // A principal of 0 hides the principal line. The text is set even when the line is
            // hidden.
            caseMoney.setVisibility(cases.getPrincipal() == 0 ? View.GONE : View.VISIBLE);
            caseMoney.setText("本金：￥" + cases.getPrincipal());
            caseReward.setText("赏金：￥" + cases.getExtra());
            updateCancel(cancel, cases);
            date.setText("发布时间：" + cases.getCreateTime());
            updateOperator(operator, cases);
            updateStatus(status, cases);
            updateCategory(category, cases);
        }

        /**
         * Parses the type string and compares it with CaseType ordinals, so the server's type
         * numbers must follow the enum's declaration order. For example, if BUY is declared first,
         * type "0" gets replace_buy. Any number that matches no ordinal falls back to other_flag.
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

        /**
         * Shows the cancel button only while the case is in BID, ING or NOPAY. INVISIBLE, rather
         * than GONE, keeps the button's space in the row layout.
         */
        private void updateCancel(TextView textView, Cases cases) {
            if (Integer.parseInt(cases.getStatus()) == FlowType.BID.type || Integer.parseInt(cases.getStatus()) == FlowType.ING.type || Integer.parseInt(cases.getStatus()) == FlowType.NOPAY.type) {
                textView.setVisibility(View.VISIBLE);
                textView.setText("取消发布");
            } else {
                textView.setVisibility(View.INVISIBLE);
            }
        }


        /**
         * Labels the operator button only for the five statuses that onClick handles: COMPLETE,
         * CANCEL, ING, NOPAY and CONFIRM. Any other status hides the button with GONE. The label
         * and the click branch are both chosen from the status, so a new actionable status needs a
         * case in both places.
         */
        private void updateOperator(TextView textView, Cases cases) {
            String status = "";
            int visibility = View.GONE;
            int flagStatus = Integer.parseInt(cases.getStatus());
            if (flagStatus == FlowType.COMPLETE.type) {
                visibility = View.VISIBLE;
                status = "确认任务";
            } else if (flagStatus == FlowType.CANCEL.type) {
                visibility = View.VISIBLE;
                status = "确认取消";
            } else if (flagStatus == FlowType.ING.type) {
                visibility = View.VISIBLE;
                status = "选择中标人";
            } else if (flagStatus == FlowType.NOPAY.type) {
                visibility = View.VISIBLE;
                status = "去支付";
            } else if (flagStatus == FlowType.CONFIRM.type) {
                visibility = View.VISIBLE;
                status = "去评价";
            }

            textView.setText(status);
            textView.setVisibility(visibility);
        }

        /**
         * Calls refreshUp when a message with what == 1 arrives; payCase posts one 1500 ms after a
         * successful payment. The Handler is built with no Looper argument, so it uses the looper
         * of the thread that constructs the holder.
         */
        private Handler refreshHanlder = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    refreshUp();
                }
            }
        }; 

        @Override
        public void onClick(View v) {
            // The cancel button always opens the cancel dialog. The operator button branches on
            // the current status in the same way updateOperator chose its label. Any other view,
            // meaning the row itself, opens the case detail screen.
            if (v.getId() == R.id.cancel) {
                cancelPublish();
            } else if (v.getId() == R.id.operator) {
                if (Integer.parseInt(cases.getStatus()) == FlowType.CANCEL.type) {//取消
                    cancelPublish();
                } else if (Integer.parseInt(cases.getStatus()) == FlowType.COMPLETE.type) {
                    confirmCase();
                } else if (Integer.parseInt(cases.getStatus()) == FlowType.ING.type) {
                    // The case id goes under "case_extra", the same key the row click uses for the
                    // detail screen.
                    Intent intent = new Intent(context, SelectBidPersonActivity.class);
                    intent.putExtra("case_extra", cases.getId());
                    context.startActivity(intent);
                } else if (Integer.parseInt(cases.getStatus()) == FlowType.NOPAY.type) {
                    payCase();
                } else if (Integer.parseInt(cases.getStatus()) == FlowType.CONFIRM.type) {
                    // Passes the receiving user as "studentId" and the case id as "taskId".
                    Intent comment = new Intent(context, LookCommentActivity.class);
                    comment.putExtra("studentId", cases.getReceiveUser());
                    comment.putExtra("taskId", cases.getId());
                    context.startActivity(comment);
                }
            } else {
                Intent intent = new Intent(v.getContext(), CaseDetailActivity.class);
                intent.putExtra("case_extra", cases.getId());
                v.getContext().startActivity(intent);
            }

        }

        /**
         * Charges principal plus reward as a single float through MobilePay.alipay. For example, a
         * principal of 20 and a reward of 5 give 25.0. The context must be an Activity, or the
         * cast throws ClassCastException. A result of 1 means success and 2 means failure; any
         * other result does nothing.
         */
        private void payCase() {
            final float price = (float) (cases.getExtra() + cases.getPrincipal());
            MobilePay.alipay((Activity) context, "任务发布", price, cases.getCode(), new OnPayListener() {
                @Override
                public void onPayState(int payResult) {
                    if (payResult == 1) {
                        Toast.makeText(context, "支付成功", Toast.LENGTH_SHORT).show();
                        // Success does not reload the list at once; it posts message 1, and
                        // refreshHanlder calls refreshUp 1500 ms later.
                        refreshHanlder.sendEmptyMessageDelayed(1, 1500);
                    } else if (payResult == 2) {
                        Toast.makeText(context, "支付失败，请刷新重试", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        /**
         * Nothing is sent until the user confirms in CancelPublishDialog. The request then calls
         * cancelPublish with 2, the case id and the logged-in user's id. A null response, a null
         * body or a false state shows the same toast as a network failure, and only success
         * reloads the list.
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

        /**
         * Sends the same cancelPublish request as cancelling, but with 1 instead of 2, once the
         * user confirms in ConfirmFinishDialog. Success shows a toast and reloads the list. Every
         * failure path shows the failure toast and leaves the list unchanged.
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
    }
}
