package com.dalletia.sole.database;

/**
 * One saved user: the name, gender, age and weight sent to the machine at sign-in.
 */
public class UserData {

    private String name;
    private int gender;
    private int age;
    private int weight;

    public UserData(String name, int gender, int age, int weight) {
        this.name = name;
        this.gender = gender;
        this.age = age;
        this.weight = weight;
    }

    public String getName() {
        return name;
    }

    public int getGender() {
        return gender;
    }

    public int getAge() {
        return age;
    }

    public int getWeight() {
        return weight;
    }
}
