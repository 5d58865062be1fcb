/*
 * Form for adding or editing one job posting of the signed-in user's company and sending it to the
 * server. Callers start it for a result, optionally passing a job, its list position and an
 * operation, and onCreate checks login state, reads these extras and prefills the fields. The city
 * comes back from CityListActivity through onActivityResult and the deadline from a date dialog.
 * submit checks each field in turn, copies it into the job and posts it through TJYPApi. When the
 * server returns a job with a positive id, the screen hands that job, the operation and the
 * position back to the caller and finishes.
 */
package com.garvinex.tjyp.client.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NetworkError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garvinex.tjyp.client.MyApp;
import com.garvinex.tjyp.client.R;
import com.garvinex.tjyp.client.Util.Util;
import com.garvinex.tjyp.client.http.TJYPApi;
import com.garvinex.tjyp.client.model.Json_Account;
import com.garvinex.tjyp.client.model.Json_Company;
import com.garvinex.tjyp.client.model.Json_Job;

import java.util.Calendar;
import java.util.Locale;

public class MyCompanyJobEditActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Operation codes carried in the OPERATION extra and echoed back in the result; in this class
	 * only ADD_OPERATION changes submit, by stamping the current city on the job.
	 */
	public final static int ADD_OPERATION = 0;
	public final static int EDIT_OPERATION = 1;

	public static final int PRODUCT_REQUEST_CODE = 20;

	/**
	 * Extra keys used both for the launching intent and for the result intent built in submit.
	 */
	public final static String JOB = "job";
	public final static String POSITION = "position";
	public final static String OPERATION = "operation";

	private static final int CAMERA = 11;
	private static final int PHOTO_PICKED = 12;
	public static final int QEQUEST_SWITCH_CITY = 100;

	private static final int WIDTH = 200;
	private static final int HEIGHT = 200;

	private Json_Job currentJsonJob;
	private int position;
	private int operation = ADD_OPERATION;

	private Json_Account jsonAccount;
	private Json_Company jsonCompany;

	private EditText mEtDate;
	private EditText mEtDesc;
	private EditText mEtEdu;
	private EditText mEtName;
	private EditText mEtNumber;
	private EditText mEtYears;
	private TextView mTvCity;
	private TextView submitTV;

	private int year;
	private int day;
	private int month;

	/**
	 * City given to a new job until one is picked from the city list; cityline is its id, cast to
	 * int when stored on the job.
	 */
	private String cityname = "天津";
	private long cityline = 10023;

	private View title_left_back_btn;

	private TextView title_center_title_tv;

	/**
	 * Without extras the job is null, position 0 and operation ADD_OPERATION, so the form starts
	 * blank and submit builds a new job.
	 */
	public static void startActivity(Activity context, int requestCode) {
		Intent i = new Intent(context, MyCompanyJobEditActivity.class);
		context.startActivityForResult(i, requestCode);
	}

	public static void startActivity(Activity context, int requestCode,
									 int position, Json_Job job, int operation) {
		Intent i = new Intent(context, MyCompanyJobEditActivity.class);

		i.putExtra(POSITION, position);
		i.putExtra(JOB, job);
		i.putExtra(OPERATION, operation);
		context.startActivityForResult(i, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_company_job_edit);

		jsonCompany = MyApp.getInstance().getJsonCompany();
		if (jsonCompany == null) {
			Util.Toast(MyApp.getInstance(), "登陆异常");
			finish();
			return;
		}

		jsonAccount = MyApp.getInstance().getJsonAccount();
		if (jsonAccount == null) {
			Util.Toast(MyApp.getInstance(), "登陆异常");
			finish();
			return;
		}

		currentJsonJob = (Json_Job) getIntent().getSerializableExtra(JOB);
		position = getIntent().getIntExtra(POSITION, 0);
		operation = getIntent().getIntExtra(OPERATION, ADD_OPERATION);

		title_left_back_btn = findViewById(R.id.title_left_back_btn);
		title_left_back_btn.setVisibility(View.VISIBLE);
		title_left_back_btn.setOnClickListener(this);

		title_center_title_tv = (TextView) findViewById(R.id.title_center_title_tv);
		title_center_title_tv.setVisibility(View.VISIBLE);
		title_center_title_tv.setText("企业招聘");

		mEtDate = (EditText) findViewById(R.id.et_job_date);
		mEtDesc = (EditText) findViewById(R.id.et_job_desc);
		mEtEdu = (EditText) findViewById(R.id.et_edu);
		mTvCity = (TextView) findViewById(R.id.tv_city);
		mTvCity.setOnClickListener(this);
		mEtName = (EditText) findViewById(R.id.et_name);
		mEtNumber = (EditText) findViewById(R.id.et_number);
		mEtYears = (EditText) findViewById(R.id.et_years);
		submitTV = (TextView) findViewById(R.id.submitTV);
		submitTV.setOnClickListener(this);

		mEtDate.setOnClickListener(this);

		showJob(currentJsonJob);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_city:
				CityListActivity.startActivityFromWeather(this,
						MyApp.getInstance().getRootCity(), QEQUEST_SWITCH_CITY);
				break;

			case R.id.et_job_date:
				showDateDialog();
				break;

			case R.id.submitTV:
				submit();
				break;
			case R.id.title_left_back_btn:
				onBackPressed();
				break;
			default:
				break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A cancel, missing data or another request code is ignored. If the bundle has no
		// cityline, getLong gives 0.
		if (resultCode == Activity.RESULT_OK && data != null) {

			switch (requestCode) {
				case QEQUEST_SWITCH_CITY:
					Bundle b = data.getExtras();
					cityline = b.getLong("cityline");
					cityname = b.getString("cityname");

					mTvCity.setText(cityname);
					// An existing job takes the picked city too; a new one gets it in submit.
					if (currentJsonJob != null) {
						currentJsonJob.setCity(cityname);
						currentJsonJob.setCityid((int) cityline);
					}
					break;

				default:
					break;
			}
		}
	}

	private void showDateDialog() {
		Calendar c = Calendar.getInstance(Locale.CHINESE);
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH) + 1;
		day = c.get(Calendar.DAY_OF_MONTH);

		DatePickerDialog.OnDateSetListener callback = new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
								  int dayOfMonth) {
				// Only the month is zero-padded: monthOfYear 2 gives "03", while dayOfMonth 5
				// stays "5".
				String sMonth = "" + (monthOfYear + 1);

				if ((monthOfYear + 1) < 10) {
					sMonth = "0" + sMonth;
				}

				mEtDate.setText(year + "-" + sMonth + "-" + dayOfMonth);
			}
		};

		// DatePickerDialog expects a zero-based month
		DatePickerDialog dialog = new DatePickerDialog(MyCompanyJobEditActivity.this, callback, year, month - 1,
				day);
		dialog.show();
	}

	private void submit() {
		// City and city id are set on every tap for a job added here, so it goes out with the city
		// shown; an existing job keeps the city it arrived with unless one was picked from the list.
		if (currentJsonJob == null) {
			currentJsonJob = new Json_Job();
		}
		if (operation == ADD_OPERATION) {
			currentJsonJob.setCity(cityname);
			try {
				currentJsonJob.setCityid((int) cityline);
			} catch (Exception e) {
			}
		}

		// Fields are checked in the order name, number, years, education, description. The first
		// failure shows a toast and returns, but fields that passed before it have already been
		// written into currentJsonJob and stay there for the next tap.
		String jobNameStr = mEtName.getText().toString().trim();
		String jobNumberStr = mEtNumber.getText().toString().trim();
		String jobWorkYearsStr = mEtYears.getText().toString().trim();
		String jobEducationStr = mEtEdu.getText().toString().trim();
		String jobDecsStr = mEtDesc.getText().toString().trim();

		// Length limits apply to the trimmed text, yet name and description are stored from the
		// untrimmed field, while years and education are stored trimmed.
		if (TextUtils.isEmpty(jobNameStr)) {
			Toast.makeText(this, "职位名称不可以为空", Toast.LENGTH_SHORT).show();
			return;
		} else if (jobNameStr.length() > 50) {
			Toast.makeText(this, "职位名称不能超过50个字符", Toast.LENGTH_SHORT).show();
			return;
		}
		currentJsonJob.setName(mEtName.getText().toString());

		if (TextUtils.isEmpty(jobNumberStr)) {
			Toast.makeText(this, "招聘人数不可以为空", Toast.LENGTH_SHORT).show();
			return;
		} else {
			try {
				int numbernum = Integer.parseInt(jobNumberStr);

				// Example: "9999" is stored, "10000" is refused, and "12a" or a number too large
				// for an int throws NumberFormatException and gets the integer-only toast.
				if (numbernum >= 10000) {
					Toast.makeText(this, "招聘人数只能低于10000人", Toast.LENGTH_SHORT).show();
					return;
				} else {
					currentJsonJob.setNumber(numbernum);
				}
			} catch (NumberFormatException e) {
				Toast.makeText(this, "招聘人数只能为整数", Toast.LENGTH_SHORT).show();
				return;
			}
		}

		if (TextUtils.isEmpty(jobWorkYearsStr)) {
			Toast.makeText(this, "工作年限不能为空", Toast.LENGTH_SHORT).show();
			return;
		} else if (jobWorkYearsStr.length() > 20) {
			Toast.makeText(this, "工作年限描述不能超过20个字符", Toast.LENGTH_SHORT).show();
			return;
		}
		currentJsonJob.setWorkyears(jobWorkYearsStr);

		if (TextUtils.isEmpty(jobEducationStr)) {
			Toast.makeText(this, "学历要求不能为空", Toast.LENGTH_SHORT).show();
			return;
		} else if (jobEducationStr.length() > 20) {
			Toast.makeText(this, "学历要求描述不能超过20个字符", Toast.LENGTH_SHORT).show();
			return;
		}
		currentJsonJob.setEducation(jobEducationStr);

		if (TextUtils.isEmpty(jobDecsStr)) {
			Toast.makeText(this, "职位描述不可以为空", Toast.LENGTH_SHORT).show();
			return;
		} else if (jobDecsStr.length() > 200) {
			Toast.makeText(this, "职位描述不能超过200个字符", Toast.LENGTH_SHORT).show();
			return;
		}
		currentJsonJob.setDescribe(mEtDesc.getText().toString());

		String deadline = mEtDate.getText().toString();
		// An empty deadline falls back to today, in the same form the date dialog produces: padded
		// month, unpadded day.
		if (TextUtils.isEmpty(deadline)) {
			Calendar c = Calendar.getInstance(Locale.CHINESE);
			year = c.get(Calendar.YEAR);
			month = c.get(Calendar.MONTH) + 1;
			String sMonth = "" + month;

			if (month < 10) {
				sMonth = "0" + sMonth;
			}
			day = c.get(Calendar.DAY_OF_MONTH);

			deadline = year + "-" + sMonth + "-" + day;
		}
		currentJsonJob.setDeadline(deadline);

		if (jsonAccount == null) {
			return;
		}

		showLoadingDialog();
		TJYPApi.getInstance().addOrSaveMyCompanyJob(jsonAccount, currentJsonJob,
				new Response.Listener<Json_Job>() {
					@Override
					public void onResponse(Json_Job response) {
						dismissLoadingDialog();

						// A positive job id means the server saved the job; the result carries the
						// returned job along with the operation and position this screen was
						// started with. An id of 0 or less only shows the server's message, if
						// any, and keeps the form open.
						if (response.getJobid() > 0) {
							Intent i = new Intent();
							i.putExtra(JOB, response);
							i.putExtra(OPERATION, operation);
							i.putExtra(POSITION, position);
							setResult(RESULT_OK, i);
							finish();
						} else if (!TextUtils.isEmpty(response.getMessage())) {
							Util.Toast(MyApp.getInstance(), response.getMessage());
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dismissLoadingDialog();

						// Network errors use a string resource and any other error a fixed failure
						// text; the job keeps the values this tap wrote into it.
						if (error instanceof NetworkError) {
							Util.Toast(MyApp.getInstance(),
									getString(R.string.network_error));
						} else {
							Util.Toast(MyApp.getInstance(), "发布失败");
						}
					}
				});
	}

	private void showJob(Json_Job job) {
		if (job != null) {
			// The count is turned into text by concatenation, so a count of 0 shows as "0".
			mEtNumber.setText("" + job.getNumber());
			mEtYears.setText(job.getWorkyears());
			mEtName.setText(job.getName());
			mEtEdu.setText(job.getEducation());

			mEtDate.setText(job.getDeadline());
			mEtDesc.setText(job.getDescribe());
		}
	}


}
