/*
 * Serializable node of a subject tree that SubjectPopup builds from a flat list: a node's parentId
 * matches its parent's classifyId, roots carry parent id "-1", and children holds the linked child
 * nodes. Equality compares only name and sequence, which is how selected entries are matched in
 * the popup and its adapters.
 */
package com.obdera.school.exam.fenluti.bean;

import java.io.Serializable;
import java.util.List;

public class ExamSubject implements Serializable {
    private String parentId;
    private String sequence;
    private String classifyId;
    private String name;
    /**
     * Null until SubjectPopup.buildTree sets it for root and second-level nodes.
     */
    private List<ExamSubject> children;

    public List<ExamSubject> getChildren() {
        return children;
    }

    public void setChildren(List<ExamSubject> children) {
        this.children = children;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getSequence() {
        return sequence;
    }

    public void setSequence(String sequence) {
        this.sequence = sequence;
    }

    public String getClassifyId() {
        return classifyId;
    }

    public void setClassifyId(String classifyId) {
        this.classifyId = classifyId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public boolean equals(Object o) {
        // Equal when identical or when name and sequence match; parentId, classifyId and children
        // are ignored.
        return this == o || (this.getName().equals(((ExamSubject) o).getName()) && this.getSequence().equals(((ExamSubject) o).getSequence()));
    }

    @Override
    public String toString() {
        return "EntrySubject{" +
                "parentID='" + parentId + '\'' +
                ", seqencing='" + sequence + '\'' +
                ", subjectClassifyID='" + classifyId + '\'' +
                ", subjectName='" + name + '\'' +
                ", entrySubjects=" + children +
                '}';
    }
}
