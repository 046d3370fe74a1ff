package com.meltatra.jato.model;

/**
 * A dataset model holding several named datasets, one of which is current.
 */
public interface MultiDatasetModel extends DatasetModel {

    /**
     * @param name name of the dataset to make current
     * @throws InvalidDatasetException if the model holds no such dataset
     */
    public void setCurrentDatasetName(String name) throws InvalidDatasetException;

    /**
     * @return the name of the current dataset
     */
    public String getCurrentDatasetName();
}
