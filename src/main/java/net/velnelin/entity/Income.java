/*
 * Groups one income report: a Summary with total money in and out, plus a list of IncomeValue
 * entries, each one money movement with amount, time, description and user details. Summary and
 * IncomeValue are inner classes without static, so every instance belongs to an enclosing Income
 * and is created through it, as in income.new Summary(). The totals are not computed from values
 * anywhere here; both are set independently and agree only if whoever fills them makes them agree.
 */
package net.velnelin.entity;

import java.util.List;

public class Income {

    private Summary summary;
    /**
     * values stays null until set; nothing here substitutes an empty list, so code iterating it
     * needs a null check.
     */
    private List<IncomeValue> values;

    public Summary getSummary() {
        return summary;
    }

    public void setSummary(Summary summary) {
        this.summary = summary;
    }

    public List<IncomeValue> getValues() {
        return values;
    }

    public void setValues(List<IncomeValue> values) {
        this.values = values;
    }

    /**
     * Holds the two totals as doubles, so summing amounts such as 0.1 + 0.2 gives
     * 0.30000000000000004 rather than exactly 0.3.
     */
    public class Summary {
        private double inMoney;
        private double outMoney;

        public void setInMoney(double inMoney) {
            this.inMoney = inMoney;
        }

        public void setOutMoney(double outMoney) {
            this.outMoney = outMoney;
        }

        public double getInMoney() {
            return inMoney;
        }

        public double getOutMoney() {
            return outMoney;
        }

    }

    /**
     * One money movement row; rowno is an int supplied by the caller, not derived from the entry's
     * position in the list.
     */
    public class IncomeValue {

        private double amount;

        private String createTime;

        private String desContent;

        private int id;

        private String nickname;

        private int rowno;

        private int studentId;

        private int taskId;

        private String telephone;

        /**
         * type is a separate int from operateType, with no values defined here; only operateType
         * carries the documented income and expense codes.
         */
        private int type;

        /**
         * 收入 0
         * 支出 1
         */
        private int operateType;

        public void setAmount(double amount) {
            this.amount = amount;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setDesContent(String desContent) {
            this.desContent = desContent;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setRowno(int rowno) {
            this.rowno = rowno;
        }

        public void setStudentId(int studentId) {
            this.studentId = studentId;
        }

        public void setTaskId(int taskId) {
            this.taskId = taskId;
        }

        public void setTelephone(String telephone) {
            this.telephone = telephone;
        }

        public double getAmount() {
            return amount;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getDesContent() {
            return desContent;
        }

        public int getId() {
            return id;
        }

        public String getNickname() {
            return nickname;
        }

        public int getRowno() {
            return rowno;
        }

        public int getStudentId() {
            return studentId;
        }

        public int getTaskId() {
            return taskId;
        }

        public String getTelephone() {
            return telephone;
        }

        public int getOperateType() {
            return operateType;
        }

        public void setOperateType(int operateType) {
            this.operateType = operateType;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
