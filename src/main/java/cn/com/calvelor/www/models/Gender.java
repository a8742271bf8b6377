/*
 * Gender choices; User stores each one's ordinal, so their order is part of saved data.
 */
package cn.com.calvelor.www.models;

public enum Gender {

    unknown, male, female
}
