/*
 * Edits the logged-in user's profile: nickname, phone, sex, school, specialty, schooling level and
 * entry year. updateView fills the fields once from the current user. School and specialty are
 * chosen in separate activities and come back through onActivityResult; level and year come from
 * dialogs. The choices are kept in the *Entity fields. commitData sends everything in one
 * editPerson request, using the user's stored ids for anything not picked again.
 */
package net.velnelin.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import net.velnelin.CampusApplication;
import net.velnelin.R;
import net.velnelin.activity.home.ImageHeadActivity;
import net.velnelin.activity.register.SelectProvinceActivity;
import net.velnelin.activity.register.SelectSpecialtyActivity;
import net.velnelin.dialog.AndroidCalendarWidgets;
import net.velnelin.dialog.SelectLevelDialog;
import net.velnelin.entity.School;
import net.velnelin.entity.Specialty;
import net.velnelin.entity.User;
import net.velnelin.network.BaseHeader;
import net.velnelin.network.NetworkRequest;
import net.velnelin.network.ProgressRequestCallback;

import retrofit2.Call;
import retrofit2.Response;

public class EditPersonActivity extends ImageHeadActivity {

    private RadioGroup group;
    private EditText nickName;
    private EditText mobile;
    private TextView school;
    /**
     * Null until a school is picked in this session. Until then commitData sends the user's stored
     * school id.
     */
    private School schoolEntity;
    private TextView level;
    /**
     * Seeded from the user in updateView and replaced by the level dialog. It is sent as it is, so
     * it stays null if the user's value is null and nothing is picked.
     */
    private String levelEntity;
    private TextView professor;
    /**
     * Null until a specialty comes back from the picker. Until then commitData falls back to
     * user.getSpecialty().
     */
    private Specialty specialtyEntity;
    private TextView year;
    /**
     * Seeded from the user's entry year and replaced by the date callback. It is also passed to
     * the date picker each time.
     */
    private String yearEntity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_person_layout);

        nickName = ((EditText) findViewById(R.id.nickname));
        mobile = ((EditText) findViewById(R.id.mobile));
        school = (TextView) findViewById(R.id.school);
        level = (TextView) findViewById(R.id.level);
        professor = (TextView) findViewById(R.id.professor);
        year = (TextView) findViewById(R.id.year);
        group = (RadioGroup) findViewById(R.id.group);

        findViewById(R.id.confirm).setOnClickListener(this);
        findViewById(R.id.select_school).setOnClickListener(this);
        findViewById(R.id.select_professor).setOnClickListener(this);
        findViewById(R.id.select_level).setOnClickListener(this);
        findViewById(R.id.select_year).setOnClickListener(this);

        updateView();
    }

    private void updateView() {
        // The fields are filled only when checkLoginAndGoto returns true. Otherwise they stay
        // empty and the Entity fields stay null.
        if (checkLoginAndGoto("edit")) {
            User user = CampusApplication.getInstance().getLoginUser();
            levelEntity = user.getSchooling();
            yearEntity = user.getEntryYear();
            // Text and cursor are set only for non-empty values, with the cursor at the end; a
            // 7-character nickname gets selection 7.
            if (!TextUtils.isEmpty(user.getNickname())) {
                nickName.setText(user.getNickname());
                nickName.setSelection(user.getNickname().length());
            }
            if (!TextUtils.isEmpty(user.getTelephone())) {
                mobile.setText(user.getTelephone());
                mobile.setSelection(user.getTelephone().length());
            }

            initTextView(school, user.getSchoolName());
            initTextView(level, user.getSchooling());
            initTextView(professor, user.getSpecialtyName());
            initTextView(year, user.getEntryYear());


            // Only an exact match with the male value checks the male button. Any other value,
            // including null or empty, checks female.
            if (TextUtils.equals(user.getSex(), "男"))
                ((RadioButton) findViewById(R.id.male)).setChecked(true);
            else
                ((RadioButton) findViewById(R.id.female)).setChecked(true);
        }
    }

    private void commitData() {
        User user = CampusApplication.getInstance().getLoginUser();
        // Values are sent as typed, with no checks on emptiness or format.
        String str_name = nickName.getText().toString();
        String str_mobile = mobile.getText().toString();
        String str_sex;
        // Sex follows the male button alone. If it is not checked, the female value is sent.
        if (((RadioButton) findViewById(R.id.male)).isChecked()) {
            str_sex = "男";
        } else {
            str_sex = "女";
        }

        int schooId;
        // If no school was picked in this session, the user's current getSchoolId() is sent
        // unchanged; the same rule applies to the specialty below.
        if (schoolEntity == null)
            schooId = user.getSchoolId();
        else
            schooId = schoolEntity.getId();

        int specialtyId;
        if (specialtyEntity == null)
            specialtyId = user.getSpecialty();
        else
            specialtyId = specialtyEntity.getId();

        Call<BaseHeader> call = NetworkRequest.getInstance().editPerson(CampusApplication.getInstance().getLoginUser().getId(), str_name, str_sex, str_mobile, schooId, specialtyId, levelEntity, yearEntity);
        call.enqueue(new ProgressRequestCallback<BaseHeader>(this, "处理中...") {
            @Override
            public void onResponseCallback(Call<BaseHeader> call, Response<BaseHeader> response) {
                // Success only shows a toast. The screen stays open and the in-memory user object
                // is not changed here.
                if (response != null && response.body() != null && response.body().state)
                    Toast.makeText(EditPersonActivity.this, "资料修改成功", Toast.LENGTH_SHORT).show();
                else
                    Toast.makeText(EditPersonActivity.this, "资料修改失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailureCallback(Call<BaseHeader> call, Throwable t) {

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 90 and 200 must match the request codes used in perform for the school and specialty
        // pickers.
        if (resultCode == RESULT_OK && requestCode == 90) {

            // Both branches require RESULT_OK, so backing out of a picker keeps the current
            // choice. A result without the extra is dropped by the null check in updateSchool or
            // updateSpecialty.
            updateSchool((School) data.getSerializableExtra("school"));
        }
        if (resultCode == RESULT_OK && requestCode == 200) {

            updateSpecialty((Specialty) data.getSerializableExtra("specialty"));
        }
    }

    /**
     * A null argument returns early, so the earlier choice and its label stay as they were.
     */
    private void updateSpecialty(Specialty specialty) {
        if (specialty == null) {
            return;
        }
        specialtyEntity = specialty;
        ((TextView) findViewById(R.id.professor)).setText(this.specialtyEntity.getName());
    }

    private void updateSchool(School school) {
        if (school == null) {
            return;
        }
        this.schoolEntity = school;
        ((TextView) findViewById(R.id.school)).setText(school.getName());
    }

    @Override
    protected void perform(View v) {
        switch (v.getId()) {
            case R.id.confirm:

                commitData();
                break;
            case R.id.select_school:

                // The school picker begins at the province screen. Request code 90 routes its
                // result back to updateSchool.
                Intent intent = new Intent(this, SelectProvinceActivity.class);
                startActivityForResult(intent, 90);
                break;
            case R.id.select_professor:

                // Request code 200 routes this picker's result to updateSpecialty.
                Intent professorIntent = new Intent(this, SelectSpecialtyActivity.class);
                startActivityForResult(professorIntent, 200);
                break;
            case R.id.select_year:

                selectYear();
                break;
            case R.id.select_level:

                selectLevel();
                break;
            default:
                break;
        }
    }

    /**
     * A new dialog is built on each tap. The chosen string is stored and shown without change.
     */
    private void selectLevel() {
        SelectLevelDialog dialog = new SelectLevelDialog(this);
        dialog.setOnConfirmListener(new SelectLevelDialog.OnConfirmClickListener() {
            @Override
            public void confirm(String entity) {
                levelEntity = entity;
                ((TextView) findViewById(R.id.level)).setText(entity);
            }
        });
        dialog.show();
    }

    private void selectYear() {
        // The current yearEntity is handed to the picker. The date string the callback returns is
        // stored and displayed unchanged.
        AndroidCalendarWidgets.showDatePicker(this, yearEntity, new AndroidCalendarWidgets.OnDateCallback() {
            @Override
            public void onDateSet(DatePicker view, String date) {
                yearEntity = date;
                ((TextView) findViewById(R.id.year)).setText(date);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        initViewStyle(R.string.edit_person_title);
    }
}
