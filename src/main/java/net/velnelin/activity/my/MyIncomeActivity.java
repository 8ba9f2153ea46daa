/*
 * Shows the logged-in user's total income and expense and a two-series line chart of individual
 * entries. onCreate sets placeholder x-axis labels and then starts loadIncome, which fetches an
 * Income object by user id. On success, updateIncome writes the two totals and rebuilds the chart
 * from the entry list. Without a logged-in user no request is made and the placeholders stay.
 */
package net.velnelin.activity.my;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;
import android.widget.Toast;

import com.dacer.androidcharts.LineView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import net.velnelin.CampusApplication;
import net.velnelin.R;
import net.velnelin.activity.home.ImageHeadActivity;
import net.velnelin.entity.Income;
import net.velnelin.entity.User;
import net.velnelin.network.BaseObjectType;
import net.velnelin.network.NetworkRequest;
import net.velnelin.network.ProgressRequestCallback;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 我的收支界面
 */

public class MyIncomeActivity extends ImageHeadActivity {


    private TextView in;
    private TextView out;
    private LineView lineView;
    /**
     * Number of placeholder x-axis labels drawn before real data arrives.
     */
    private int randomint = 9;//显示条数；

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_income_layout);
        in = (TextView) findViewById(R.id.in);
        out = (TextView) findViewById(R.id.out);
        lineView = (LineView) findViewById(R.id.line_view);

        // Placeholder labels are "1" to "9" when randomint is 9.
        ArrayList<String> test = new ArrayList<>();
        for (int i = 0; i < randomint; i++) {
            test.add((i + 1) + "");
        }
        lineView.setBottomTextList(test);
        lineView.setDrawDotLine(true); //optional
        lineView.setShowPopup(3); //optional


        loadIncome();



    }

    private void randomSet(LineView lineView) {
        ArrayList<Double> dataList = new ArrayList<>();
        int random = (int) (Math.random() * 9 + 1);
        for (int i = 0; i < randomint; i++) {
            dataList.add(Math.random() * random);
        }

        ArrayList<Double> dataList2 = new ArrayList<>();
        random = (int) (Math.random() * 9 + 1);
        for (int i = 0; i < randomint; i++) {
            dataList2.add(Math.random() * random);
        }

        ArrayList<ArrayList<Double>> dataLists = new ArrayList<>();
        dataLists.add(dataList);
        dataLists.add(dataList2);

        ArrayList<String> names = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
       for (int i = 0 ; i < randomint; i++){
           calendar.add(Calendar.DAY_OF_MONTH, 1);
           names.add(calendar.get(Calendar.MONTH) + "-" + calendar.get(Calendar.DAY_OF_MONTH));
       }

        lineView.setDataList(dataLists);
        lineView.setBottomTextList(names);
    }

    /**
     * Does nothing when no user is logged in; otherwise the request runs with a progress indicator
     * labelled "获取中...".
     */
    private void loadIncome(){
      User user =   CampusApplication.getInstance().getLoginUser();
        if ( user != null ){
            Call<BaseObjectType<Income>> call = NetworkRequest.getInstance().getIncomes(user.getId());
            call.enqueue(new ProgressRequestCallback<BaseObjectType<Income>>(this, "获取中...") {

                @Override
                public void onResponseCallback(Call<BaseObjectType<Income>> call, Response<BaseObjectType<Income>> response) {
                    // A body with state false is treated the same as an empty response and only
                    // shows a short failure toast.
                    if (response != null && response.body() != null && response.body().state){
                        updateIncome(response.body().data);
                    }else{
                        Toast.makeText(MyIncomeActivity.this, "收支加载失败", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailureCallback(Call<BaseObjectType<Income>> call, Throwable t) {

                }
            });
        }
    }

    /**
     * Totals are formatted to two decimals, e.g. 12.5 becomes "12.50".
     */
    private void updateIncome(Income income){
        in.setText(String.format("%1$.2f", income.getSummary().getInMoney()));
        out.setText(String.format("%1$.2f", income.getSummary().getOutMoney()));

        // With no entries the totals are still shown, but the chart keeps its placeholder labels
        // and data.
        if ( income.getValues() == null || income.getValues().size() == 0) return;

        ArrayList<Double> outList = new ArrayList<>();
        ArrayList<Double> inList = new ArrayList<>();
        ArrayList<String> names = new ArrayList<>();

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar calendar = Calendar.getInstance();

        // Each entry adds one point to both series: type 2 goes to the expense series and any
        // other type to the income series, with 0.0 in the other, so both lists and names stay the
        // same length.
        for (Income.IncomeValue value : income.getValues()) {
            if (value.getType() == 2){
                outList.add(value.getAmount());
                inList.add(0.0);
            }else{
                outList.add(0.0);
                inList.add(value.getAmount());
            }
            // If parsing fails, calendar keeps the previous entry's date, or the current time for
            // the first entry, so a label is still added.
            try {
                calendar.setTime(sdf.parse(value.getCreateTime()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Calendar.MONTH is zero-based
            names.add((calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH));
        }

        ArrayList<ArrayList<Double>> dataLists = new ArrayList<>();
        // Series order is income first, then expense.
        dataLists.add(inList);
        dataLists.add(outList);
        lineView.setDataList(dataLists);
        lineView.setDrawDotLine(false);
        lineView.setBottomTextList(names);

    }

    @Override
    protected void onStart() {
        super.onStart();
        // The title is set in onStart, so it is applied again each time the activity becomes
        // visible.
        initViewStyle("我的收支");
    }
}
