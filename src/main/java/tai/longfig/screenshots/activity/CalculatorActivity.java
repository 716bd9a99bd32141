/*
 * Runs a BigDecimal calculator screen in which each button click edits an infix expression held in
 * a StringBuilder. Two flags track the number being typed: whether it has a dot, and whether it is
 * a lone leading zero. Their values are pushed on stacks whenever an operator or parenthesis is
 * added, so that deleting that symbol restores them. On "=" the text is completed: parentheses are
 * closed, missing end operands are filled in and implicit multiplication is inserted. It is then
 * turned into a postfix queue by evaluateExpression and computed by evaluate, both of which write
 * into the shared result field. A successful result goes to the top of the history list and can
 * start the next expression when an operator follows.
 */
package tai.longfig.screenshots.activity;

import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.math.BigDecimal;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Queue;
import java.util.Stack;

import my.album.library.R;

import tai.longfig.screenshots.ad.AdActivity;

/**
 * 计算器（高精度）
 */
public class CalculatorActivity extends AdActivity implements View.OnClickListener {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_calculator;
    }

    /**
     * Shows the typed text, or the raw text of the expression just evaluated.
     */
    private TextView expressionView;
    private TextView resultView;
    /**
     * Infix text being typed; it is emptied once it has been handed to evaluation.
     */
    private final StringBuilder expression = new StringBuilder();
    /**
     * Holds the completed expression only while it is evaluated and logged, and is reset to ""
     * afterwards.
     */
    private String lastExpression = "";
    /**
     * Last result or error message. Only a numeric value here can be reused as the first operand
     * of the next expression, because the error strings fail the number pattern.
     */
    private String result = "";
    /**
     * True once the current number has a dot, which blocks a second dot.
     */
    private boolean decimalEntered = false;
    /**
     * Saved copy of decimalEntered for each operator or parenthesis pushed, popped when that
     * symbol is deleted.
     */
    private final Stack<Boolean> decimalStack = new Stack<>();
    /**
     * True while the current number is a lone 0, so the next digit replaces it and a further 0 is
     * ignored.
     */
    private boolean replaceNext = false;
    private final Stack<Boolean> replaceStack = new Stack<>();
    /**
     * Typed parenthesis counts: at "=" the missing ')' are appended, and more ')' than '(' is
     * reported as an error.
     */
    private int openCount = 0;
    private int closeCount = 0;

    private BaseQuickAdapter<String, BaseViewHolder> historyAdapter;

    //添加运算符
    private void appendOperator(char operator, String op) {
        // Nothing is appended to an empty expression, so a line can only start with an operator
        // through minus. After a digit or parenthesis the operator is appended and the current
        // flags are saved. A trailing operator is overwritten instead, and its already saved flags
        // are kept.
        if (expression.length() == 0 || !endsWithOperator()) { // 如果最后一位不是运算符，则添加
            if (expression.length() != 0) {
                expression.append(operator);
                replaceStack.push(replaceNext);
                decimalStack.push(decimalEntered);
                replaceNext = false;
                decimalEntered = false;
            }
        } else { // 如果前一位是运算符，则覆盖
            expression.setCharAt(expression.length() - 1, operator);
        }
        // 连续计算
        if (result.matches("[-]?\\d+[.]?\\d*") && expression.length() == 0) {
            // Reached only when the expression was empty, so the previous result becomes the first
            // operand, e.g. result "12.5" and '*' give "12.5*". The result's own flags are pushed
            // so that deleting the operator restores them; for a result of "0", replaceNext comes
            // back true.
            expression.append(result).append(op);
            decimalEntered = result.matches("[-]?\\d*[.]\\d*");
            replaceNext = "0".equals(result);
            replaceStack.push(replaceNext);
            decimalStack.push(decimalEntered);
            replaceNext = false;
            decimalEntered = false;
        }
    }

    //是否以运算符结尾
    private boolean endsWithOperator() {
        // Needs a non-empty expression, since charAt(-1) would throw; every caller checks the
        // length first.
        return expression.charAt(expression.length() - 1) == '+' || expression.charAt(expression.length() - 1) == '-' ||
                expression.charAt(expression.length() - 1) == '*' || expression.charAt(expression.length() - 1) == '/'
                || expression.charAt(expression.length() - 1) == '%';
    }

    /**
     * Binds every key to onClick and sets up the history list, which shows one "expression=result"
     * string per row.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    protected void init() {
        QMUITopBarLayout topBar = findViewById(R.id.topBar);
        topBar.setTitle("计算器");
        topBar.setBackgroundColor(Color.TRANSPARENT);
        topBar.addLeftBackImageButton().setOnClickListener(v -> onBackClicked(v));
        expressionView = findViewById(R.id.text_view);
        resultView = findViewById(R.id.result_view);
        findViewById(R.id.button_1).setOnClickListener(this);
        findViewById(R.id.button_2).setOnClickListener(this);
        findViewById(R.id.button_3).setOnClickListener(this);
        findViewById(R.id.button_4).setOnClickListener(this);
        findViewById(R.id.button_5).setOnClickListener(this);
        findViewById(R.id.button_6).setOnClickListener(this);
        findViewById(R.id.button_7).setOnClickListener(this);
        findViewById(R.id.button_8).setOnClickListener(this);
        findViewById(R.id.button_9).setOnClickListener(this);
        findViewById(R.id.button_0).setOnClickListener(this);

        findViewById(R.id.button_dot).setOnClickListener(this);
        findViewById(R.id.button_add).setOnClickListener(this);
        findViewById(R.id.button_minus).setOnClickListener(this);
        findViewById(R.id.button_mult).setOnClickListener(this);
        findViewById(R.id.button_divide).setOnClickListener(this);
        findViewById(R.id.button_modulus).setOnClickListener(this);
        findViewById(R.id.button_ac).setOnClickListener(this);
        findViewById(R.id.button_del).setOnClickListener(this);
        findViewById(R.id.button_left).setOnClickListener(this);
        findViewById(R.id.button_right).setOnClickListener(this);
        findViewById(R.id.button_result).setOnClickListener(this);

        historyAdapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_calculator_result) {
            @Override
            protected void convert(BaseViewHolder holder, String item) {
                holder.setText(R.id.tv_text, item);
            }
        };

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setAdapter(historyAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this.mContext));
        recyclerView.setHasFixedSize(true);
    }

    private void onBackClicked(View v) {
        onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // The result line is blanked on every key, so it shows only straight after "=".
        resultView.setText("");
        switch (v.getId()) {
            case R.id.button_1:
                // The lone leading 0 is dropped, so "0" then "1" gives "1", not "01".
                if (replaceNext) {
                    expression.deleteCharAt(expression.length() - 1);
                    replaceNext = false;
                }
                expression.append('1');
                break;
            case R.id.button_2:
                if (replaceNext) {
                    expression.deleteCharAt(expression.length() - 1);
                    replaceNext = false;
                }
                expression.append('2');
                break;
            case R.id.button_3:
                //如果允许替换，则删除最后一个字符
                if (replaceNext) {
                    expression.deleteCharAt(expression.length() - 1);
                    replaceNext = false;
                }
                expression.append('3');
                break;
            case R.id.button_4:
                if (replaceNext) {
                    expression.deleteCharAt(expression.length() - 1);
                    replaceNext = false;
                }
                expression.append('4');
                break;
            case R.id.button_5:
                if (replaceNext) {
                    expression.deleteCharAt(expression.length() - 1);
                    replaceNext = false;
                }
                expression.append('5');
                break;
            case R.id.button_6:
                if (replaceNext) {
                    expression.deleteCharAt(expression.length() - 1);
                    replaceNext = false;
                }
                expression.append('6');
                break;
            case R.id.button_7:
                if (replaceNext) {
                    expression.deleteCharAt(expression.length() - 1);
                    replaceNext = false;
                }
                expression.append('7');
                break;
            case R.id.button_8:
                if (replaceNext) {
                    expression.deleteCharAt(expression.length() - 1);
                    replaceNext = false;
                }
                expression.append('8');
                break;
            case R.id.button_9:
                if (replaceNext) {
                    expression.deleteCharAt(expression.length() - 1);
                    replaceNext = false;
                }
                expression.append('9');
                break;
            // A 0 is ignored while replaceNext is set, so "00" cannot be typed.
            case R.id.button_0:
                if (!replaceNext) {
                    expression.append('0');
                    // A zero becomes a leading zero when it opens the expression or follows a
                    // character that is neither a digit nor '.', e.g. "3+0" sets the flag but "10"
                    // and "0.0" do not.
                    if (expression.length() == 1 || ('0' > expression.charAt(expression.length() - 2) ||
                            expression.charAt(expression.length() - 2) > '9') && expression.charAt(expression.length() - 2) != '.')
                        replaceNext = true;
                }
                break;
            case R.id.button_add:
                // 更改输入的运算符
                appendOperator('+', "+");
                break;
            case R.id.button_minus:
                // Minus right after an operator opens a parenthesis, e.g. "3*" becomes "3*(-".
                // openCount grows so "=" later closes it, turning "3*(-5" into "3*(-5)".
                if (expression.length() != 0 && endsWithOperator()) { // 如果最后一位是运算符，则先补左括号再输入负号
                    expression.append('(');
                    replaceStack.push(replaceNext);
                    decimalStack.push(decimalEntered);
                    openCount++;
                }
                // 连续计算
                if (result.matches("[-]?\\d+[.]?\\d*") && expression.length() == 0) {
                    expression.append(result).append("-");
                    decimalEntered = result.matches("[-]?\\d*[.]\\d*");
                    replaceNext = "0".equals(result);
                    replaceStack.push(replaceNext);
                    decimalStack.push(decimalEntered);
                    replaceNext = false;
                    decimalEntered = false;
                    // The '-' is in place already.
                    break;
                }
                // On an empty expression this yields a leading '-', which "=" later turns into
                // "0-".
                expression.append('-');
                replaceStack.push(replaceNext);
                decimalStack.push(decimalEntered);
                replaceNext = false;
                decimalEntered = false;
                break;
            case R.id.button_mult:
                // 更改输入的运算符
                appendOperator('*', "*");
                break;
            case R.id.button_divide:
                // 更改输入的运算符
                appendOperator('/', "/");
                break;
            case R.id.button_modulus:
                // 更改输入的运算符
                appendOperator('%', "%");
                break;
            case R.id.button_dot:
                // With no digit just before, e.g. after an operator or parenthesis or at the
                // start, "0." is inserted: "3+" becomes "3+0.". replaceNext is cleared so that
                // zero stays when a digit follows.
                if (!decimalEntered) {
                    if (expression.length() == 0 || '0' > expression.charAt(expression.length() - 1) ||
                            expression.charAt(expression.length() - 1) > '9')
                        expression.append("0.");
                    else expression.append('.');
                    decimalEntered = true;
                    replaceNext = false;
                }
                break;
            case R.id.button_del:
                if (expression.length() == 0)
                    break;
                // A dot that follows a 0 starting its number is removed together with that zero, so the
                // "0." the dot key inserts goes as a unit.
                if (expression.charAt(expression.length() - 1) == '.') {
                    decimalEntered = false;
                    if (expression.charAt(expression.length() - 2) == '0' && (expression.length() == 2
                            || !Character.isDigit(expression.charAt(expression.length() - 3))))
                        expression.deleteCharAt(expression.length() - 1);
                }
                // Keeps the counts matching the parentheses still in the text.
                if (expression.charAt(expression.length() - 1) == '(') openCount--;
                if (expression.charAt(expression.length() - 1) == ')') closeCount--;
                // Deleting the lone leading zero ends the replace state.
                if (expression.charAt(expression.length() - 1) == '0' && replaceNext)
                    replaceNext = false;
                // Deleting an operator or parenthesis pops the flags saved when it was added. For
                // example, "1.5+" minus '+' gets decimalEntered back as true, so another dot stays
                // blocked.
                if (expression.charAt(expression.length() - 1) != '.' && ('0' > expression.charAt(expression.length() - 1) ||
                        expression.charAt(expression.length() - 1) > '9')) {
                    if (!decimalStack.isEmpty()) {
                        decimalEntered = decimalStack.pop();
                    }
                    if (!replaceStack.isEmpty()) {
                        replaceNext = replaceStack.pop();
                    }
                }
                expression.deleteCharAt(expression.length() - 1);
                break;
            // Resets every piece of state, including result, so the next operator cannot continue
            // from an old value.
            case R.id.button_ac:
                if (expression.length() != 0) {
                    expression.delete(0, expression.length());
                }
                decimalEntered = false;
                replaceNext = false;
                replaceStack.clear();
                decimalStack.clear();
                lastExpression = "";
                result = "";
                openCount = 0;
                closeCount = 0;
                resultView.setText("");
                expressionView.setText("");
                return;
            case R.id.button_result:
                // "=" on an empty expression just shows the last result again.
                if (expression.length() == 0) {
                    resultView.setText(result);
                    return;
                }
                // The raw input is displayed before the completion steps below change the text.
                expressionView.setText(expression.toString());
                decimalEntered = false;
                replaceNext = false;
                replaceStack.clear();
                decimalStack.clear();
                // More ')' than '(' cannot be balanced and is reported as an error with the
                // expression dropped.
                if (openCount < closeCount) {
                    result = "出错";
                    expression.delete(0, expression.length());
                    resultView.setText(result);
                    openCount = 0;
                    closeCount = 0;
                    return;
                } else if (openCount > closeCount) {
                    // Missing closers are appended, e.g. "2*(3+4" becomes "2*(3+4)".
                    while (openCount > closeCount) {
                        expression.append(')');
                        closeCount++;
                    }
                }
                //补全首部和尾部的运算符
                if (expression.charAt(0) == '-') expression.insert(0, '0');
                // A trailing + or - gets 0 and a trailing *, / or % gets 1, so "6*" evaluates as
                // "6*1" = 6. The leading-'-' step also guarantees that a '-' is never at index 0
                // for evaluateExpression.
                if (expression.charAt(expression.length() - 1) == '+' || expression.charAt(expression.length() - 1) == '-')
                    expression.append('0');
                if (expression.charAt(expression.length() - 1) == '*' || expression.charAt(expression.length() - 1) == '/' ||
                        expression.charAt(expression.length() - 1) == '%')
                    expression.append('1');
                // 在数字与括号之间补全乘号
                for (int i = 1; i < expression.length() - 1; i++) {
                    // Inserts '*' after a digit or dot that precedes '(', and after a ')' that
                    // precedes a digit, e.g. "2(3)4" becomes "2*(3)*4". The bound is read again
                    // each pass because insertions lengthen the text, and after an insert the next
                    // pass sees '*' before the shifted parenthesis, so no second '*' is added.
                    char pre = expression.charAt(i);
                    if (pre == '(') {
                        if (expression.charAt(i - 1) == '.' || '0' <= expression.charAt(i - 1) &&
                                expression.charAt(i - 1) <= '9')
                            expression.insert(i, '*');
                    }
                    if (pre == ')') {
                        if ('0' <= expression.charAt(i + 1) && expression.charAt(i + 1) <= '9')
                            expression.insert(i + 1, '*');
                    }
                }
                // evaluateExpression reports only through the result field, which is read right
                // after it returns.
                lastExpression = expression.toString();
                expression.delete(0, expression.length());
                evaluateExpression(lastExpression);
                //保存历史记录
                if (!result.equals("出错") && !result.equals("不能取模零") && !result.equals("不能除以零")) {
                    // The history line uses the completed text, e.g. "-5" is logged as "0-5=-5".
                    historyAdapter.addData(0, String.format(Locale.CHINA, "%s=%s", lastExpression, result));
                }
                // The counters are reset because the expression buffer is now empty.
                lastExpression = "";
                openCount = 0;
                closeCount = 0;
                resultView.setText(result);
                return;
            // Each parenthesis saves the current flags, which a later delete restores, and starts
            // a fresh number.
            case R.id.button_left:
                expression.append('(');
                openCount++;
                replaceStack.push(replaceNext);
                decimalStack.push(decimalEntered);
                replaceNext = false;
                decimalEntered = false;
                break;
            case R.id.button_right:
                expression.append(')');
                closeCount++;
                replaceStack.push(replaceNext);
                decimalStack.push(decimalEntered);
                replaceNext = false;
                decimalEntered = false;
                break;
            // Other views are ignored, so the expression display is left as it is.
            default:
                return;
        }
        // Refreshes the display after every edit key.
        expressionView.setText(expression.toString());
    }

    /**
     * Computes a postfix queue with a value stack. A BigDecimal is pushed, and an operator pops
     * the right operand and then the left one, e.g. 1 2 3 * + gives 2*3 = 6 and then 1+6 = 7. The
     * final value goes into result; on a zero divisor the matching message is stored and
     * evaluation stops.
     */
    public void evaluate(Queue<Object> postfix) {
        Stack<Object> stack = new Stack<>();
        BigDecimal tempResult;
        while (!postfix.isEmpty()) {
            Object t = postfix.poll();
            // Operators were queued as autoboxed Character and operands as BigDecimal, so the
            // class tells them apart.
            if (t.getClass() == Character.class) {
                char op = (char) t;
                BigDecimal b2 = (BigDecimal) stack.pop();
                BigDecimal b1 = (BigDecimal) stack.pop();
                if (op == '+')
                    tempResult = b1.add(b2);
                else if (op == '-')
                    tempResult = b1.subtract(b2);
                else if (op == '*')
                    tempResult = b1.multiply(b2);
                else if (op == '%') {
                    // The remainder takes the sign of the left operand, e.g. -7 % 3 gives -1.
                    if (b2.signum() == 0) {
                        this.result = "不能取模零";
                        return;
                    } else
                        tempResult = b1.divideAndRemainder(b2)[1];
                } else {
                    if (b2.signum() == 0) {
                        this.result = "不能除以零";
                        return;
                    }
                    // A zero dividend gives a plain 0. Other quotients carry 20 decimal places
                    // rounded half up, e.g. 2/3 gives 0.66666666666666666667.
                    if (b1.signum() == 0)
                        tempResult = new BigDecimal("0");
                    else
                        tempResult = b1.divide(b2, 20, BigDecimal.ROUND_HALF_UP);
                }
            } else {
                tempResult = (BigDecimal) t;
            }
            stack.push(tempResult);
        }
        // toPlainString keeps large or small values out of exponent form.
        result = ((BigDecimal) stack.pop()).toPlainString();
        //去除末尾的零
        if (result.matches("[-]?\\d*[.]\\d*")) {
            // Only text containing a dot is trimmed: trailing zeros go, then a bare dot, so "3.0"
            // becomes "3" and "2.50" becomes "2.5", while "100" keeps its zeros. The scan always
            // stops at the dot at the latest.
            int i = result.length() - 1;
            while (result.charAt(i) == '0') {
                i--;
            }
            if (result.charAt(i) == '.') i--;
            result = result.substring(0, i + 1);
        }
    }

    /**
     * Converts infix text to a postfix queue with an operator stack. Digits and dots collect into
     * one number until another character flushes it as a BigDecimal; * / % are held above + and -,
     * and parentheses group. Example: "2+3*4" gives 2 3 4 * +.
     */
    public void evaluateExpression(String expressionString) {
        Queue<Object> postfix = new LinkedList<>();
        Stack<Character> operatorStack = new Stack<>();
        StringBuilder singleNumber = new StringBuilder();
        int operandCount = 0, operatorCount = 0;
        // This is an operator-stack conversion to postfix, counting operands and operators.
        for (int i = 0; i < expressionString.length(); i++) {
            char c = expressionString.charAt(i);

            if (c == '.' || ('0' <= c && c <= '9'))
                singleNumber.append(c);
            else {
                if (singleNumber.length() != 0) {
                    postfix.offer(new BigDecimal(singleNumber.toString()));
                    operandCount++;
                    singleNumber.delete(0, singleNumber.length());
                }
                // A '-' between '(' and a digit starts a negative number, so "(-5)" yields the
                // operand -5. The lookups at i-1 and i+1 stay in range because "=" never leaves
                // '-' first or last.
                if (c == '-' && (expressionString.charAt(i - 1) == '(' && '0' <= expressionString.charAt(i + 1) && expressionString.charAt(i + 1) <= '9'))
                    singleNumber.append(c);
                else if (c == '(' || (c == '+' || c == '-') && !operatorStack.isEmpty() && operatorStack.peek() == '(' ||
                        (c == '*' || c == '/' || c == '%') && !operatorStack.isEmpty() && operatorStack.peek() != '*' &&
                                operatorStack.peek() != '/' && operatorStack.peek() != '%') {
                    //如果该运算符优先级比较高或栈顶元素为'(',则操作符入栈
                    operatorStack.push(c);
                } else {
                    // Otherwise operators above the nearest '(' move to the output, down to one of
                    // lower precedence than the symbol; a ')' discards that '(', and any other
                    // symbol is pushed.
                    while (!operatorStack.empty() && operatorStack.peek() != '(' && !((c == '*' || c == '/' || c == '%') &&
                            (operatorStack.peek() == '+' || operatorStack.peek() == '-'))) {
                        postfix.offer(operatorStack.pop());
                        operatorCount++;
                    }
                    // A ')' drops its matching '(' and is never pushed itself.
                    if (c == ')' && !operatorStack.isEmpty())
                        operatorStack.pop();
                    if (c == ')');
                    else operatorStack.push(c);
                }
            }
        }
        // The last number has no following symbol to flush it.
        if (singleNumber.length() != 0) {
            postfix.offer(new BigDecimal(singleNumber.toString()));
            operandCount++;
        }
        // Operators still stacked go to the output last, top first.
        while (!operatorStack.empty()) {
            postfix.offer(operatorStack.pop());
            operatorCount++;
        }
        // A binary expression has one more operand than operators: "1+2" gives operandCount = 2
        // and operatorCount = 1+1. Any mismatch is reported as an error instead of being evaluated.
        operatorCount++;
        if (operandCount == operatorCount) evaluate(postfix);
        else this.result = "出错";
    }
}
