package cn.com.calvelor.www.data.model;

/**
 * A bonus received for sharing: the same fields as a received bonus package.
 */
public class ShareBonusBean extends BonusPackageBean {
}
